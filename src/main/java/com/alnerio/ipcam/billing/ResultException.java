/*
 * Checked exception carrying a BillingResult; every constructor ends in the (result, cause) form,
 * which takes the exception message from the result, and the int/message forms build that result
 * first.
 */
package com.alnerio.ipcam.billing;

public class ResultException extends Exception {
    BillingResult result;

    public ResultException(BillingResult result) {
        this(result, null);
    }

    public ResultException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public ResultException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public ResultException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() { return result; }
}
