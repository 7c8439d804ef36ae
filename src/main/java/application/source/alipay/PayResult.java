/*
 * Copies the resultStatus, result and memo entries out of a payment result map into three
 * read-only string fields.
 */
package application.source.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的 resultStatus、result、memo
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing; a missing key likewise
        // gives null for that field.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
