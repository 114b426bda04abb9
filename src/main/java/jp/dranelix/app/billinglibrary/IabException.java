package jp.dranelix.app.billinglibrary;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated BillingResult (an error).
 * To get the result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
  /**
   * Carries the full billing result, not only its text message.
   */
  BillingResult result;

  public IabException(BillingResult r) {
    this(r, null);
  }

  /**
   * Builds the result from a response code and message, with no cause.
   */
  public IabException(int response, String message) {
    this(new BillingResult(response, message));
  }

  public IabException(int response, String message, Exception cause) {
    this(new BillingResult(response, message), cause);
  }

  /**
   * All constructors end here, so the exception message always equals the result's message.
   */
  public IabException(BillingResult r, Exception cause) {
    super(r.getMessage(), cause);
    result = r;
  }

  public BillingResult getResult() {
    return result;
  }
}
