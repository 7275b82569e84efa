/*
 * Shows the signed-in user's profile page and routes taps to the other screens. onCreate reads the
 * stored user id, wires every tab and menu row to onClick, then calls getData. getData fetches the
 * account record and fills the avatar, nickname and phone views from the JSON reply. onClick
 * either switches tabs by starting a sibling main activity and finishing this one, opens a detail
 * screen on top, or clears the stored login flag after a confirm dialog. The back key goes through
 * a two-press exit that uses a static flag, which a timer clears after 2000 ms.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.activity.LoginActivty;
import com.example.kuaifuwang.dialog.TwoBtnDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 用户端，第三个底部导航页，个人中心
 *
 */
public class MainUser3Activity extends Activity implements View.OnClickListener {
    private RadioButton rb1, rb2, rb3;
    private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7;
    /**
     * Read once in onCreate; it is 0 when "UserIDu" is absent, and that 0 is still sent in the
     * request URL.
     */
    private int userId;
    private HttpUtils httputils;
    private int sex;
    private BitmapUtils bitmaputils;
    private ImageView headIv;
    private TextView nametv, phonetv;
    private String headStr = null;
    private String nameStr;
    private String phoneStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_main3);
        // The same preference file is opened again in the logout handler, which reads and clears
        // "UserISLOGIN" there.
        SharedPreferences sharepreferences = getSharedPreferences("sharepreferences", MODE_PRIVATE);
        userId = sharepreferences.getInt("UserIDu", 0);
        httputils = new HttpUtils();
        bitmaputils = new BitmapUtils(this);
        RadioGroup group = (RadioGroup) findViewById(R.id.mainworker_title);
        rb1 = (RadioButton) findViewById(R.id.main_title_02);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.main_title_03);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.main_title_04);
        rb3.setOnClickListener(this);
        layout1 = (RelativeLayout) findViewById(R.id.frag_layout1);
        layout1.setOnClickListener(this);
        layout2 = (RelativeLayout) findViewById(R.id.frag_layoutjifen);
        layout2.setOnClickListener(this);
        layout3 = (RelativeLayout) findViewById(R.id.frag_layoutpinglun);
        layout3.setOnClickListener(this);
        layout4 = (RelativeLayout) findViewById(R.id.frag_layoutzhuce);
        layout4.setOnClickListener(this);
        layout5 = (RelativeLayout) findViewById(R.id.frag_layoutaddress);
        layout5.setOnClickListener(this);
        layout6 = (RelativeLayout) findViewById(R.id.frag_layout5);
        layout6.setOnClickListener(this);
        layout7 = (RelativeLayout) findViewById(R.id.frag_layout6);
        layout7.setOnClickListener(this);
        nametv = (TextView) findViewById(R.id.frag3_name);
        phonetv = (TextView) findViewById(R.id.frag3_phone);
        headIv = (ImageView) findViewById(R.id.frag_head);
        // This must run after the views are looked up, because the response callback writes into
        // nametv, phonetv and headIv.
        getData();
    }

    private void getData() {
        // 获取个人信息
        String url = KFWUrls.IPaddress + "api/Account/Get?id=" + userId;
        httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the result is only logged, so the views keep whatever the layout
                // gives them.
                Log.i("难道有错误", "获取信息");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("难道没有错误", "获取信息");
                String jsonString = responseInfo.result;
                Log.i("难道没有错误", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // All four keys are read before any view is touched, so one missing key throws
                    // JSONException and leaves every view unchanged.
                    sex = jsonObject.getInt("Sex");
                    headStr = jsonObject.getString("UserHeadImg");
                    nameStr = jsonObject.getString("NickName");
                    phoneStr = jsonObject.getString("MobilePhone");
                    // With org.json, getString on a JSON null returns the text "null", so this
                    // test catches an empty avatar field. The following check is its exact
                    // complement, so exactly one branch runs.
                    if (headStr.equals("null")) {
                        headIv.setImageDrawable(getResources().getDrawable(R.drawable.yangshipic));
                        Log.i("难道没有错误1", headStr);
                        Log.i("难道没有错误1", "获取信息");
                    }
                    if (!headStr.equals("null")) {
                        // BitmapUtils loads the image from the headStr URL into headIv, instead of
                        // using the bundled default drawable.
                        bitmaputils.display(headIv, headStr + "");
                        Log.i("难道没有错误2", headStr);
                        Log.i("难道没有错误2", "获取信息");
                    }
                    if (nameStr.equals("null")) {
                        Log.i("难道没有错误3", nameStr);
                        nametv.setText("您还没有昵称");
                    }
                    if (!nameStr.equals("null")) {
                        Log.i("难道没有错误4", nameStr);
                        nametv.setText(nameStr);
                    }
                    // Unlike the nickname, the phone has no "null" check, so a JSON null shows the
                    // text "null".
                    phonetv.setText(phoneStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching tabs finishes this activity, so going back does not return to the previous
            // tab.
            case R.id.main_title_02:
                Intent intentmain2 = new Intent(this, MainUserActivity.class);
                startActivity(intentmain2);
                finish();
                break;
            case R.id.main_title_03:
                Intent intentmain3 = new Intent(this, MainUser2Activity.class);
                startActivity(intentmain3);
                finish();
                break;
            // Detail screens are started without finish(), so back returns to this page.
            case R.id.frag_layout1:
                Intent intent1 = new Intent(this, UserMyDetailsActivity.class);
                startActivity(intent1);
                break;
            case R.id.frag_layout5:
                // 我的发单
                Intent intent5 = new Intent(this, UserMyFaBuOrderActivity.class);
                // 传递参数过去
                Bundle bundle1 = new Bundle();
                bundle1.putString("Network", "0"); // 0：待接单 1：已接单2：已完成
                // 把参数添加到Intent中
                intent5.putExtras(bundle1);
                startActivity(intent5);
                break;
            case R.id.frag_layout6:
                // Only the confirm button gets a listener here; nothing in this handler runs for
                // the other button.
                final TwoBtnDialog dialog = new TwoBtnDialog();
                dialog.showdialog(this, "确定退出当前帐号？", "退出", "取消");
                dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",
                                MODE_PRIVATE);
                        // The flag is read when the user confirms, not when the dialog opens. If
                        // it is true, it is cleared and the user is sent to the login screen. If
                        // it is false, only a toast is shown and the user stays here.
                        boolean login = sharepreferences.getBoolean("UserISLOGIN", false);
                        if (login == true) {
                            Toast.makeText(MainUser3Activity.this, "您已退出当前帐号", Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor = sharepreferences.edit();
                            editor.putBoolean("UserISLOGIN", false);
                            // commit() writes synchronously, so the cleared flag is saved before
                            // the login screen starts.
                            editor.commit();
                            Intent intent = new Intent(MainUser3Activity.this,LoginActivty.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("loginId", 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                        if (login == false) {
                            Toast.makeText(MainUser3Activity.this, "您尚未登录或者已经退出", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.frag_layoutpinglun:
                Intent intentpinglun = new Intent(this, UserPingJiaActivity.class);
                startActivity(intentpinglun);
                break;
            case R.id.frag_layoutzhuce:
                Intent intentzhuce = new Intent(this, UserMyProductActivity.class);
                startActivity(intentzhuce);
                break;
            case R.id.frag_layoutaddress:
                Intent intentaddress = new Intent(this, UserAddressGuanLiActivity.class);
                startActivity(intentaddress);
                break;

        }

    }

    /**
     * Static, so every instance of this class shares it. MainUserActivity keeps its own separate
     * flag.
     */
    private static Boolean isExit = false;

    // 重写back键退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        // Back presses are handed to exitBy2Click. super.onKeyDown is never called, and every key,
        // back included, returns false.
        return false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // The first press sets the flag and starts a 2000 ms timer that resets it. For example,
        // presses at 0 ms and 1500 ms exit the app. Presses at 0 ms and 2500 ms just show the
        // toast again.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, not the UI thread.
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            // System.exit(0) ends the whole process, not just this screen.
            finish();
            // java中的方法，用于强行结束程序。参数为int类型，表示结束码。0为正常，非0为非正常
            System.exit(0);
        }
    }

}
