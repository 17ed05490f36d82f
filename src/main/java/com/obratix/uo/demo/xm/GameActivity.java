/*
 * Demo screen driving GameSdkProxy: onCreate takes the singleton, registers this activity as its
 * UserListener and calls init. A successful init wires the login button, and onLoginSuccess
 * reveals the game buttons. Those buttons report role, server and level through setUserExtData,
 * and charge builds a signed OrderInfo for pay. The role and server fields are shared state across
 * these handlers, every lifecycle callback is forwarded to the proxy, and Back goes through the
 * proxy's exit flow.
 */
package com.obratix.uo.demo.xm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bangdream.mi.R;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;

import java.util.UUID;

public class GameActivity extends Activity implements UserListener {
    GameSdkProxy gameSdkProxy;
    private TextView infoText;
    private Button loginButton;
    /**
     * Both stay null until createRole or chooseServer sets them; levelUp needs role, and charge
     * needs both.
     */
    private UserExtData.Role role;
    private UserExtData.Server server;

    String secret_key = "YOUR_SECRET_KEY";/*****  此秘钥用于订单签名， 本例中用客户端存储了此KEY****/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.printCurrentMethod();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        //***** 初始化GUI组件， 布局文件为activity_game.xml*****//
        infoText = findViewById(R.id.info);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The label and version are joined with no space, so label "Demo" and version "1.0"
            // show "Demov1.0"; if the lookup fails, the text starts with the newline appended
            // below.
            infoText.setText(getString(packageInfo.applicationInfo.labelRes) + "v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        infoText.append("\n" + "初始化中...");
        loginButton = findViewById(R.id.login);

        //*****获取GameSdkProxy的单例*****//
        gameSdkProxy = GameSdkProxy.sharedInstance();

        //*****设置用户监听器********//
        gameSdkProxy.setUserListener(this);

        //*****初始化*******//
        gameSdkProxy.init(this, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
//                做初始化成功后的事
                infoText.append("\n初始化成功");
                // The login button gets its click listener only here, so login cannot start until
                // init succeeds.
                showLoginUI();
            }

            @Override
            public void onFailed(ObraTixError error) {
//                做初始化失败后的事
                ToastUtil.showToast(GameActivity.this, "初始化失败：" + error.getErrorCode());
                infoText.append("\n初始化失败！");
            }
        });

        //*****调用SDK的onCreate方法********//
        gameSdkProxy.onCreate(this, savedInstanceState);
    }

    void showLoginUI() {
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                //*****设置按钮不可用********//
                v.setEnabled(false);
                loginButton.setText("登录中...");
            }
        });
    }


    void login() {
        LogUtils.printCurrentMethod();
//        *****调用SDK的登录方法********//
        gameSdkProxy.login(this);
    }

    void logout() {
        LogUtils.printCurrentMethod();
        gameSdkProxy.logout(this);
    }

    /**
     * Reverses showGameUI, but role and server keep their values, so after logging in again the
     * old role is still used.
     */
    private void exitGame() {
        LogUtils.printCurrentMethod();
        infoText.append("\n账号登出！");
        findViewById(R.id.game).setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    //******* 调用SDK的生命周期方法********//
    @Override
    protected void onResume() {
        // Each lifecycle override calls super first and then the proxy method of the same name
        // with this activity.
        LogUtils.printCurrentMethod();
        super.onResume();
        gameSdkProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        LogUtils.printCurrentMethod();
        super.onPause();
        gameSdkProxy.onPause(this);
    }


    @Override
    protected void onStart() {
        LogUtils.printCurrentMethod();
        super.onStart();
        gameSdkProxy.onStart(this);
    }

    @Override
    protected void onStop() {
        LogUtils.printCurrentMethod();
        super.onStop();
        gameSdkProxy.onStop(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.printCurrentMethod();
        super.onDestroy();
        gameSdkProxy.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.printCurrentMethod();
        super.onSaveInstanceState(outState);
        gameSdkProxy.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.printCurrentMethod();
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LogUtils.printCurrentMethod();
        //没有第三方退出界面时由游戏自己弹出退出确认框
        gameSdkProxy.exit(this, new ExiterListener() {
            // The SDK calls this only when it has no exit screen of its own, so the game shows its
            // own confirmation.
            @Override
            public void onNo3rdExiterProvide() {

                //*********游戏自定义弹窗******//
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // This resolves to the enclosing ExiterListener's onExit, so
                                // confirming takes the same exit path the SDK would call.
                                onExit();
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(GameActivity.this).setTitle("退出游戏")
                        .setMessage("勇士，真的要离开吗？").setPositiveButton("退出", onClickListener)
                        .setNegativeButton("取消", onClickListener).show();
            }

            @Override
            public void onExit() {
                //********游戏退出逻辑*****//
                gameSdkProxy.destroy(GameActivity.this);
                GameActivity.this.finish();
            }
        });
    }

    //*******游戏逻辑********//

    private void createRole() {
        // Calling createRole again replaces the role, which resets the level to 1.
        role = new UserExtData.Role(120042342L, "哈哈哈哈", 1);
        infoText.append("\n角色：" + role.name);
        // Falls back to a default server so the CreateRole event never carries a null server.
        if (server == null) {
            server = new UserExtData.Server("1002", "bili一区二服", "1234567", "天天一区");
        }
        UserExtData userExtData = new UserExtData(UserExtData.Type.CreateRole, role, server, "vip0", 100);
        gameSdkProxy.setUserExtData(this, userExtData);
    }

    private void chooseServer() {
        if (server == null) {
            server = new UserExtData.Server("1002", "bili一区二服", "1234567", "天天一区");
        }
        infoText.append("\n区服：" + server.name);
        // If no role has been created yet, this event is sent with a null role.
        UserExtData userExtData = new UserExtData(UserExtData.Type.EnterServer, role, server, "vip0", 100);
        gameSdkProxy.setUserExtData(this, userExtData);
    }

    private void levelUp() {
        if (role == null) {
            infoText.append("\n未选择角色");
            return;
        }
        // The shared role object is changed in place, so level 1 becomes 2 and later events carry
        // the new level.
        role.level = role.level + 1;
        infoText.append("\n升级 lv" + role.level);
        UserExtData userExtData = new UserExtData(UserExtData.Type.LevelUp, role, server, "vip0", 100);
        gameSdkProxy.setUserExtData(this, userExtData);
    }

    private void charge() {
        if (!gameSdkProxy.isLogin(this)) {
            ToastUtil.showToast(this, "你还没登录");
            return;
        }
        // Login is checked first, then the role and server; createRole sets both, so creating a
        // role alone is enough.
        if (role == null || server == null) {
            ToastUtil.showToast(this, "你还没选择服务器和角色");
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.mydialog, null);
        final EditText feeText = view.findViewById(R.id.edit_fee);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        String feeString = feeText.getText().toString();
                        if (TextUtils.isEmpty(feeString)) {
                            ToastUtil.showToast(GameActivity.this.getApplicationContext(), "数字没输呢！");
                        } else {
                            // An input of "6" starts testCharge(6).
                            testCharge(Integer.parseInt(feeString));
                        }
                        break;

                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setTitle("充值测试")
                .setPositiveButton("去付款", onClickListener).
                setNegativeButton("取消", onClickListener).setCancelable(true).show();
    }

    //*********为了方便测试， 直接在客户端保存了KEY， 并在客户端计算订单签名。*****//
    void testCharge(int fee) {
        //商品名称
        String productName = "金币";
        //订单号
        String tradeNo = UUID.randomUUID().toString();
        //订单附加信息
        String extInfo = server.id + "-" + role.id + "-" + tradeNo;
        //订单描述
        String desc = "玩家xxx充值100金币";
        //接收支付结果通知的URL
        String notify_url = "https://www.baidu.com";
        //待签名的订单数据
        String data = String.valueOf(fee) + notify_url + tradeNo;

        // The signed string is the fee, then notify_url, then tradeNo joined with no separators,
        // and extInfo reads e.g. "1002-120042342-" followed by the UUID.
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.extInfo = extInfo;
        orderInfo.productName = productName;
        orderInfo.moneyAmount = fee;
        orderInfo.notify_url = notify_url;
        // MD5.sign takes the joined order data and secret_key, so changing the fee, URL or tradeNo
        // changes order_sign.
        orderInfo.order_sign = MD5.sign(data, secret_key);
        // The product count is 100 per money unit, so a fee of 6 orders 600.
        orderInfo.productCount = fee * 100;
        orderInfo.subject = desc;
        orderInfo.tradeNo = tradeNo;

        gameSdkProxy.pay(this, orderInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {

                LogUtils.d("onSuccess");
                // The result bundle is expected to carry the order number under "out_trade_no".
                String out_trade_no = data.getString("out_trade_no");
                infoText.append("\n充值成功：" + out_trade_no);

            }

            @Override
            public void onFailed(ObraTixError error) {
                LogUtils.d("onFailed" + "\nErrorCode : " + error.getErrorCode() + "\n" + "ErrorMessage : " + error.getErrorMessage());
                // A null error message falls back to a fixed failure text, and the error code is
                // added in brackets.
                String message = error.getErrorMessage() == null ? "充值失败" : error.getErrorMessage();
                ToastUtil.showToast(GameActivity.this.getApplicationContext(), message + "[" + error.getErrorCode() + "]");
                infoText.append("\n" + message);
            }
        });
    }

    /**
     * Called on every successful login, which only sets the same listener again on the buttons.
     */
    void showGameUI() {
        loginButton.setVisibility(View.GONE);
        ViewGroup gameLayout = findViewById(R.id.game);
        gameLayout.setVisibility(View.VISIBLE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.charge:
                        charge();
                        break;
                    case R.id.logout:
                        logout();
                        break;
                    case R.id.levelUp:
                        levelUp();
                        break;
                    case R.id.chooseServer:
                        chooseServer();
                        break;
                    case R.id.createRole:
                        createRole();
                        break;
                }
            }
        };
        // Only direct Button children of the game layout get the listener, so buttons nested
        // inside child layouts are not wired.
        for (int i = 0; i < gameLayout.getChildCount(); i++) {
            View view = gameLayout.getChildAt(i);
            if (view instanceof Button) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    //**********关于SDK的一些回调********//
    @Override
    public void onLoginSuccess(User user) {
        LogUtils.printCurrentMethod();
        // The button stays visible but hidden behind the game layout only via showGameUI, and it
        // shows "重新登录" for the next login.
        loginButton.setEnabled(true);
        loginButton.setText("重新登录");
        ToastUtil.showToast(this, "登录成功：" + user.userID);
        infoText.append("\n欢迎您：" + user.userID + "-" + user.channelUID);
        showGameUI();
    }

    @Override
    public void onLoginFailed(ObraTixError error) {
        LogUtils.printCurrentMethod();
        loginButton.setEnabled(true);
        loginButton.setText("重新登录");
        ToastUtil.showToast(this, error.getErrorMessage() + "-" + error.getErrorCode());
        infoText.append("\n登录游戏失败：" + error.getErrorCode() + "-" + error.getErrorMessage());
    }

    @Override
    public void onLogout() {
        LogUtils.printCurrentMethod();
        ToastUtil.showToast(this, "登出成功");
        // A logout reported by the SDK, whether started here or elsewhere, returns the screen to
        // the login state.
        exitGame();
    }
}
