package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * Card payment to a merchant, posted to the wallet command script "x.php" (command cardpay_nobill,
 * cardpay_billed, card_install, voucher_sales or discountvoucher_sales).
 */
public class WebAsyncTaskMerchantCardPay extends WebAsyncTaskPost {

    public WebAsyncTaskMerchantCardPay(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "x.php", data, listener);
    }
}
