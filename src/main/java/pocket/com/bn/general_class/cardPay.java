/*
 * Declares an empty class with no fields or methods.
 */
package pocket.com.bn.general_class;

public class cardPay {
}
