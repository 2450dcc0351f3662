/*
 * Stand-in for the Przelewy24 p24lib class pl.przelewy24.p24lib.transfer.TransferResult, which no
 * registry here serves. Written from the app's caller (activities.InvoiceDetailsActivity:
 * isSuccess(), getErrorCode()). Made by TransferActivity.parseResult from a result Intent.
 */
package pl.przelewy24.p24lib.transfer;

public class TransferResult {

    private final boolean success;
    private final String errorCode;

    TransferResult(boolean success, String errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
