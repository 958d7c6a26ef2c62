/*
 * Stand-in for the payment client SDK behind PayTypeEnum.ALIPAY_APP (the step that hands an order
 * to the payment app and reports the user's outcome). It takes no payment: every call answers
 * "cancelled". Only a test's own call to answerForTests may change the answer; no app code calls it.
 */
package billing;

import android.app.Activity;

public class AppPayClient {
    public static final String RESULT_SUCCESS = "9000";
    public static final String RESULT_CANCELLED = "6001";
    private static volatile String answer = RESULT_CANCELLED;

    /** Pays the order from the activity and answers the result code. */
    public static String pay(Activity activity, String orderNo) {
        return answer;
    }

    public static void answerForTests(String resultCode) {
        answer = resultCode;
    }
}
