/*
 * Turns a raw response into the subclass's declared type T and hands it to onParsed. An empty
 * response, or outside test builds any exception, goes to onFailure instead. T is read by
 * reflection, so a listener must directly extend this class with a concrete type argument, such as
 * new OnRequestParseListener<PayStates>(){...}.
 */
package com.valvivik.manager.net;

import android.text.TextUtils;

import com.valvivik.utils.Constants;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class OnRequestParseListener<T> implements OnRequestListener {
    private final String parseErrorMessage = "数据解析错误";
    private final String emptyResponseMessage = Constants.NETWORK_ERROR_MESSAGE;

    @Override
    public void onSuccess(String response) {
        // In test builds, exceptions from parsing or from onParsed propagate and surface.
        // Otherwise they become onFailure with the parse error message.
        if(Constants.IS_TEST_ENV){
            parseAndDispatch(response);
        }else{
            try {
                parseAndDispatch(response);
            } catch (Exception e) {
                onFailure(parseErrorMessage);
            }
        }
    }

    private void parseAndDispatch(String response) {
        if (TextUtils.isEmpty(response)) {
            onFailure(emptyResponseMessage);
            return;
        }
        // 取子类声明的泛型参数作为解析目标类型
        Type superClass = getClass().getGenericSuperclass();
        // Throws if the direct superclass is raw or its argument is not a concrete class. A String
        // argument receives the text unparsed.
        Class<T> type = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        if (type == String.class) {
            onParsed((T) response);
        } else {
            T t = GsonUtils.getInstance().fromJson(response, type);
            onParsed(t);
        }
    }

    public abstract void onParsed(T t);
}
