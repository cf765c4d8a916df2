/*
 * Stand-in for the HX pay SDK's native library nativeCrypt (libnativeCrypt.so, which can't be had): the three JNI
 * methods that com.hx.paysdk.crypt.NCrypt declares. getPK answers the RSA public key (X.509, Base64) of the pay
 * gateway stand-in, whose private key is in stubs/server/java/com/valvivik/stub/server/HxGateway.java; get16Rand a
 * fresh 16-character AES key for each request; getIv the AES IV that the gateway stand-in shares.
 * build/link-resources.sh compiles it for the machine into <target>/native, the tests' java.library.path.
 */
#include <jni.h>
#include <stdio.h>

static const char PUBLIC_KEY[] =
    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtE3e5U6U65uim9tjVnIo45II3MGxT506dDgdLny/RJ8Te6OM+7HX"
    "bwlHuyo6tRFP/r4y/9rnR9uyHJ1hAKki14yx/19tU961OfO1osJkViVUg+Y3KQxVWRRJWBcbtxYgWHWTy14hXgtBMWThBraZ"
    "CHs+Ov6gAkxFw8o4kzosR43m8T4tQ4vJNrNvhxnw1d7q45Eq21Rz+ufUz3nwF0kh2iIWXnREJMWTXGCZOEkb0ZbBdGENT43M"
    "0HmK6cgE3QZwbDHWZWRyEgJhH+E1yCtlCSddF/khwBK+/GilhqEUrKy8P00c3+JCXLy5e9TQ/ExKJOn7FqZc1k7OwT6DIsI58wIDAQAB";

static const char IV[] = "7c1f8a2d5e9b0346";

static const char ALPHABET[] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

JNIEXPORT jstring JNICALL Java_com_hx_paysdk_crypt_NCrypt_getPK(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL Java_com_hx_paysdk_crypt_NCrypt_get16Rand(JNIEnv *env, jclass cls) {
    unsigned char bytes[16];
    char key[17];
    int i;
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL || fread(bytes, 1, sizeof(bytes), random) != sizeof(bytes)) {
        if (random != NULL) {
            fclose(random);
        }
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "no random source");
        return NULL;
    }
    fclose(random);
    for (i = 0; i < 16; i++) {
        key[i] = ALPHABET[bytes[i] % (sizeof(ALPHABET) - 1)];
    }
    key[16] = '\0';
    return (*env)->NewStringUTF(env, key);
}

JNIEXPORT jstring JNICALL Java_com_hx_paysdk_crypt_NCrypt_getIv(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, IV);
}
