// Stand-in for the Zhima (Sesame) credit SDK's ICreditListener (not served by any registry),
// under the app's ProGuard names: a = onComplete(result), b = onError(error), onCancel.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener {
    void a(Bundle result);

    void b(Bundle error);

    void onCancel();
}
