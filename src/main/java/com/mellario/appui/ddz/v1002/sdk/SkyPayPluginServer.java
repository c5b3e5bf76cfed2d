/*
 * Builds and shows a full-screen payment confirmation screen inside a host Activity. startAppUI
 * checks the host package name and inflates a layout through XMLLoader. It then parses price,
 * description and product name out of a query-style order string, fills the text views through
 * payRelative, styles views by tag and attaches the caller's click listeners to the confirm and
 * close buttons. The two touch listeners swap button drawables through the same loader field, so
 * they rely on startAppUI having set it first. All state lives in instance fields that each call
 * overwrites, and startAppUI is synchronized on the instance.
 */
package com.mellario.appui.ddz.v1002.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mellario.appui.ddz.v1002.common.util.MyLogger;
import com.mellario.appui.ddz.v1002.common.util.XMLLoader;

public class SkyPayPluginServer {

    /**
     * 打印用
     */
    private final static String CLASS_NAME = "[SkyPayPluginServer]";
    // 设定的应用包名
    public static final String PACKAGENAME = "com.brasalia.game.ddz";
    private static MyLogger logger = MyLogger.getLogger(CLASS_NAME);
    private Activity mActivity = null;
    private String mOrderInfo = null;
    // 支付方式界面
    private View mainView = null;
    private XMLLoader loader = null;
    // 用于显示支付相关信息（商品名称、商品描述 等信息）
    private TextView viewProductName = null;
    private TextView viewPrice = null;
    private TextView viewOrderDesc = null;
    private TextView viewConfirm = null;
    // 确认取消按钮
    private ImageButton mConfirmBtn;
    private ImageButton mCancelBtn;

    /**
     * Needs the three TextView fields looked up in startAppUI; the price gets a "元" suffix, so
     * "6.0" is shown as "6.0元".
     */
    private void payRelative(XMLLoader xmlLoader, String price, String orderdesc, String productname) {
        viewProductName.setText(productname);
        viewPrice.setText(price + "元");
        viewOrderDesc.setText(orderdesc);
    }

    /**
     * 启动AppUI界面
     *
     * @param cxt         应用上下文，Activity作为Context参数传入
     * @param mHandlerApp 应用消息Handler
     * @param orderInfo   订单信息
     * @param confirmBtn  确定按钮事件回调
     * @param cancelBtn   取消按钮事件回调
     * @return int  0成功 ，-1 失败
     */
    public synchronized int startAppUI(Activity cxt, Handler mHandlerApp, String orderInfo,
                                       View.OnClickListener confirmBtn, View.OnClickListener cancelBtn) {
        logger.info("start app ui");
        mOrderInfo = orderInfo;
        mActivity = cxt;

        String appPackageName = cxt.getPackageName();
        // A null package name skips the check; any other name than PACKAGENAME returns -1 before
        // any view is built.
        if (null != appPackageName && !appPackageName.equals(PACKAGENAME)) {
            logger.warn("appui-package-name not match");
            return -1;
        }

        // Keeps the screen on while the payment screen is up.
        mActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化xml布局,获取相应资源
        loader = XMLLoader.getInstance(cxt);
        mainView = loader.loadXmlLayout("pay_prompt_dialog", "layout");
        viewProductName = (TextView) loader.findViewById(mainView, "goods_name_tv");
        viewPrice = (TextView) loader.findViewById(mainView, "goods_price_tv");
        viewOrderDesc = (TextView) loader.findViewById(mainView, "goods_msg_tv");
        // 解析订单信息中的商品信息
        String price = mOrderInfo.substring(mOrderInfo.indexOf("price=") + "price=".length());
        int iPrice = Integer.parseInt(price.substring(0, price.indexOf("&"))) / 100;
        price = iPrice + ".0";
        // When orderDesc is the last field there is no "&", so the rest of the string is kept. Any
        // "N.NN" is then replaced by the parsed price, e.g. "N.NN元" becomes "6.0元".
        String orderdesc = mOrderInfo.substring(mOrderInfo.indexOf("orderDesc=") + "orderDesc=".length());
        if (-1 != orderdesc.indexOf("&")) {
            orderdesc = orderdesc.substring(0, orderdesc.indexOf("&"));
        }
        orderdesc = orderdesc.replace("N.NN", price);//将订单信息中的占位符"N.NN"替换为指定价格
        // 解析订单信息中的商品名称
        String productname = mOrderInfo.substring(mOrderInfo.indexOf("productName=") + "productName=".length());
        if (-1 != productname.indexOf("&")) {
            productname = productname.substring(0, productname.indexOf("&"));
        }
        // Raw prices below 100 become 0 here and are rejected with -1. This check runs only after
        // parsing, so a malformed price throws rather than returning -1.
        if (iPrice <= 0) {
            logger.info("order price is wrong");
            return -1;
        }
        if (null == productname) {
            productname = "游戏道具";
        }
        payRelative(loader, price, orderdesc, productname);
        // Stretches the dialog container to the full display width and height when the layout has
        // it.
        View skyDlgLlLayout = loader.findViewById(mainView, "skypay_appui_ll");
        if (null != skyDlgLlLayout) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();//屏幕宽
            int height = display.getHeight();//屏幕高
            FrameLayout.LayoutParams skyDlgLp = new FrameLayout.LayoutParams(width, height);//宽高
            skyDlgLlLayout.setLayoutParams(skyDlgLp);
        }
        // The loader applies a background to each view carrying one of these tags.
        loader.setBackgroundByTag(mainView, "confirm");
        loader.setBackgroundByTag(mainView, "close");
        loader.setBackgroundByTag(mainView, "pay_btns_ll");
        loader.setBackgroundByTag(mainView, "server_phone_tv");
        loader.setBackgroundByTag(mainView, "phonenum");
        loader.setBackgroundByTag(mainView, "server_ll");
        loader.setBackgroundByTag(mainView, "pay_prompt_tv");
        loader.setBackgroundByTag(mainView, "goods_msg_ll");
        loader.setBackgroundByTag(mainView, "wrap_content");
        loader.setBackgroundByTag(mainView, "goods_msg_tv");
        loader.setBackgroundByTag(mainView, "goods_price_tv");
        loader.setBackgroundByTag(mainView, "goods_price_ll");
        loader.setBackgroundByTag(mainView, "goods_name_tv");
        loader.setBackgroundByTag(mainView, "goods_name_ll");
        loader.setBackgroundByTag(mainView, "pay_dialog_title_tv");
        loader.setBackgroundByTag(mainView, "main_dialog_ll");

        // The caller's listeners receive the clicks. The touch listeners only change the drawable
        // and return false, so the click is still delivered.
        mCancelBtn = (ImageButton) loader.findViewById(mainView, "close");
        mCancelBtn.setOnClickListener(cancelBtn);
        mCancelBtn.setOnTouchListener(mCancelTouch);
        mConfirmBtn = (ImageButton) loader.findViewById(mainView, "confirm");
        mConfirmBtn.setOnClickListener(confirmBtn);
        mConfirmBtn.setOnTouchListener(mConfirmTouch);
        if (mainView != null) {
            logger.info("set Content View");
            // Replaces the Activity's whole content with the dialog view, then centers the window
            // and makes it fill the screen.
            mActivity.setContentView(mainView);
            // 全屏
            Window window = cxt.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            logger.info("mainView = null");
            return -1;
        }
        return 0;
    }

    /**************************************************/
    //   CallBack for Button
    /**************************************************/

    View.OnTouchListener mCancelTouch = new View.OnTouchListener() {

        @Override

        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_DOWN shows the pressed cancel drawable, and ACTION_UP or ACTION_CANCEL
            // restores the normal one so a drag off the button does not leave it pressed. Moves
            // are ignored.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    loader.setBackgroundDrawable(v, "login_gift_btn_cancel2");
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    loader.setBackgroundDrawable(v, "login_gift_btn_cancel1");
                    break;
            }

            // Returning false leaves the event unconsumed, so the button's own handling and the
            // click listener still run.
            return false;
        }
    };
    /**
     * Same press and release pattern as the cancel listener, using the confirm-button drawables.
     */
    View.OnTouchListener mConfirmTouch = new View.OnTouchListener() {

        @Override

        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    loader.setBackgroundDrawable(v, "skypay_confirm_down");
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    loader.setBackgroundDrawable(v, "skypay_confirm_up");
                    break;
            }

            return false;
        }
    };
}
