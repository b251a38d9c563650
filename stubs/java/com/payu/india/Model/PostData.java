// Stand-in for the PayU India SDK (com.payu.india.Model), not the real SDK:
// a code (0 = success) and a result: a post body on success, otherwise the error message.
package com.payu.india.Model;

public class PostData {
    private final int code;
    private final String result;

    public PostData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
