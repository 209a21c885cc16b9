/*
 * Static helpers for screen navigation and small pieces of UI feedback. Each show*Redirect method
 * builds an explicit Intent for one activity, copies bean fields or plain arguments into
 * string-keyed extras, and starts it from the caller's context. A separate group uses
 * PackageManager to check whether the package in WX_PACKAGE, WX_CUSTOM_SCHEME_PACKAGE or
 * QQ_PACKAGE is installed; if it is, the named component is launched, and if not, a centered toast
 * is shown. Toast wrappers, a crash-report dialog that exits through AppManager, and shared int
 * codes for requests, list actions, load states and data types complete the class. No mutable
 * state is kept, so calls have no required order.
 */
package com.jalrotro.qinziyou.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalrotro.qinziyou.AppManager;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.Event;
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.bean.Line;
import com.jalrotro.qinziyou.bean.OrderDetail;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.bean.SceneryAll;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.bean.ThemeTuiJian;
import com.jalrotro.qinziyou.bean.TicketDetail;
import com.jalrotro.qinziyou.ui.AboutusActivity;
import com.jalrotro.qinziyou.ui.AppRecommendActivity;
import com.jalrotro.qinziyou.ui.BangdanActivity;
import com.jalrotro.qinziyou.ui.BangdanDetailActivity;
import com.jalrotro.qinziyou.ui.CallWeixinActivity;
import com.jalrotro.qinziyou.ui.CityActivity;
import com.jalrotro.qinziyou.ui.CodeActivity;
import com.jalrotro.qinziyou.ui.CommentActivity;
import com.jalrotro.qinziyou.ui.DialogActivity;
import com.jalrotro.qinziyou.ui.EventSuccessWebActivity;
import com.jalrotro.qinziyou.ui.EventWebActivity;
import com.jalrotro.qinziyou.ui.HowtoActivity;
import com.jalrotro.qinziyou.ui.ItemActivity;
import com.jalrotro.qinziyou.ui.ItemListActivity;
import com.jalrotro.qinziyou.ui.LineActivity;
import com.jalrotro.qinziyou.ui.LineDetailActivity;
import com.jalrotro.qinziyou.ui.LoginActivity;
import com.jalrotro.qinziyou.ui.MainActivity;
import com.jalrotro.qinziyou.ui.MapActivity;
import com.jalrotro.qinziyou.ui.NearActivity;
import com.jalrotro.qinziyou.ui.OrderDetailActivity;
import com.jalrotro.qinziyou.ui.OrderSuccessWebActivity;
import com.jalrotro.qinziyou.ui.OrderTicketInfoActivity;
import com.jalrotro.qinziyou.ui.OrderWebActivity;
import com.jalrotro.qinziyou.ui.PhotoActivity;
import com.jalrotro.qinziyou.ui.QzyRelatedWebActivity;
import com.jalrotro.qinziyou.ui.RecommendActivity;
import com.jalrotro.qinziyou.ui.SceneActivity;
import com.jalrotro.qinziyou.ui.SceneMapActivity;
import com.jalrotro.qinziyou.ui.SceneTicketInfoActivity;
import com.jalrotro.qinziyou.ui.SearchActivity;
import com.jalrotro.qinziyou.ui.SearchListActivity;
import com.jalrotro.qinziyou.ui.SettingActivity;
import com.jalrotro.qinziyou.ui.ShowActivity;
import com.jalrotro.qinziyou.ui.ShowDetailActivity;
import com.jalrotro.qinziyou.ui.SuggestActivity;
import com.jalrotro.qinziyou.ui.TagListActivity;
import com.jalrotro.qinziyou.ui.TagNameListActivity;
import com.jalrotro.qinziyou.ui.TicketActivity;
import com.jalrotro.qinziyou.ui.TicketDetailListActivity;
import com.jalrotro.qinziyou.ui.ToastActivity;
import com.jalrotro.qinziyou.ui.UserRelatedActivity;
import com.jalrotro.qinziyou.ui.WebViewActivity;
import com.jalrotro.qinziyou.ui.WeixinOrQQActivity;

/**
 * 处理界面显示的工具类
 * */
public class UIHelper {

    
    /**
     * Two request codes, 1 and 2. They differ, so a result handler that compares requestCode
     * against them can tell which request returned.
     */
    public final static int REQUEST_CODE_FOR_RESULT   = 0x01;
    public final static int REQUEST_CODE_FOR_REPLY    = 0x02;

    /**
     * List actions numbered 1 to 4. The load-state group below reuses exactly these numbers, so a
     * value only means something together with the group it was taken from.
     */
    public final static int LISTVIEW_ACTION_INIT    = 0x01;
    public final static int LISTVIEW_ACTION_REFRESH = 0x02;
    public final static int LISTVIEW_ACTION_SCROLL  = 0x03;
    public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

    /**
     * Load states, also numbered 1 to 4. They overlap the action codes above and several data-type
     * codes below.
     */
    public final static int LISTVIEW_DATA_MORE      = 0x01;
    public final static int LISTVIEW_DATA_LOADING   = 0x02;
    public final static int LISTVIEW_DATA_FULL      = 0x03;
    public final static int LISTVIEW_DATA_EMPTY     = 0x04;

    /**
     * 客户端
     */
    public final static int LISTVIEW_DATATYPE_TAG   = 0x05;
    /**
     * Data-type codes are hexadecimal and not in order: SCENE is 1, SHOW is 8, SHOW_TUIJIAN is
     * 0x10 = 16, LIST_TUIJIAN is 0x13 = 19. To add a type, scan the whole set, including the
     * personal-center group further down, for an unused value.
     */
    public final static int LISTVIEW_DATATYPE_SCENE   = 0x01;
    public final static int LISTVIEW_DATATYPE_LIST   = 0x02;
    public final static int LISTVIEW_DATATYPE_LINE   = 0x03;
    public final static int LISTVIEW_DATATYPE_SHOW   = 0x08;
    public final static int LISTVIEW_DATATYPE_SHOW_TUIJIAN   = 0x10;
    public final static int LISTVIEW_DATATYPE_LIST_TUIJIAN   = 0x13;
    public final static int LISTVIEW_DATATYPE_SHOW_ACTION   = 0x11;
    public final static int LISTVIEW_DATATYPE_SHOW_NEW   = 0x09;
    //主题推荐
    public final static int LISTVIEW_DATATYPE_THEME_TUIJIAN   = 0x14;
    /**
     * The theme codes continue 0x14 through 0x18, that is 20 to 24 in decimal, right after
     * THEME_TUIJIAN.
     */
    public final static int LISTVIEW_DATATYPE_THEME_QINZIYOU   = 0x15;
    public final static int LISTVIEW_DATATYPE_THEME_GUOYEYOU   = 0x16;
    public final static int LISTVIEW_DATATYPE_THEME_NONJIALE   = 0x17;
    public final static int LISTVIEW_DATATYPE_THEME_NEWEST   = 0x18;


    /**
     * 发现榜单
     */
    public final static int LISTVIEW_DATATYPE_DISCOVERBD_ALL   = 0x19;
    /**
     * The discover and list codes 0x19 to 0x1b (25 to 27) are followed by EVENT 0x1c, SCENERY_ALL
     * 0x1d, USER 0x1e and QZY 0x1f, so 31 is the highest data type in use.
     */
    public final static int LISTVIEW_DATATYPE_DISCOVERBD_DISCOVER   = 0x1a;
    public final static int LISTVIEW_DATATYPE_DISCOVERBD_BD   = 0x1b;

    /**
     * 发起活动
     */
    public final static int LISTVIEW_DATATYPE_EVENT  = 0x1c;

    /**
     * 全部景点
     */
    public final static int LISTVIEW_DATATYPE_SCENERY_ALL  = 0x1d;
    /**
     * 全部用户
     */
    public final static int LISTVIEW_DATATYPE_USER  = 0x1e;

    /**
     * 亲自游
     */
    public final static int LISTVIEW_DATATYPE_QZY  = 0x1f;



    /**
     * 个人中心
     */
    public final static int LISTVIEW_DATATYPE_MESSAGE   = 0x06;
    public final static int LISTVIEW_DATATYPE_MY_LIST   = 0x06;
    /**
     * MY_SCENE is 7. It sits between the personal-center value 6 and SHOW's 8.
     */
    public final static int LISTVIEW_DATATYPE_MY_SCENE   = 0x07;
    /**
     * 0x04 is not used by any other datatype. It is shared only with the LISTVIEW_DATA_EMPTY
     * state and LISTVIEW_ACTION_CHANGE_CATALOG.
     */
    public final static int LISTVIEW_DATATYPE_MY_SHOW    = 0x04;
    /**
     * 0x12 = 18 fills the gap between SHOW_ACTION 0x11 and LIST_TUIJIAN 0x13.
     */
    public final static int LISTVIEW_DATATYPE_MY_COMMENT = 0x12;

    /**
     * 跳转地址
     */
    public static final String URL_PREFIX = "http://m.xialv.com";


    /**
     * Opens one screen inside the WX_CUSTOM_SCHEME_PACKAGE app by pairing a deep-link URI with
     * that app's explicit scheme-entry activity. If the package is absent, it shows a toast
     * instead.
     */
    public static void callWeixinCustomScheme(Context context,String flag) {
        // Only the package name at index 0 is checked. The activity class at index 1 is used only
        // when building the component.
        if(!isAppInstalled(context, WX_CUSTOM_SCHEME_PACKAGE[0])) {
            toastShow(context, "您的手机未安装微信");
        }else {
            // ACTION_VIEW and the explicit component choose which activity handles the intent. The
            // URI set below tells that activity which screen to open.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ComponentName cmp = new ComponentName(WX_CUSTOM_SCHEME_PACKAGE[0], WX_CUSTOM_SCHEME_PACKAGE[1]);
            // If flag matches none of the four WX_* constants, the data stays the empty initial
            // string.
            String urlScheme = "";
            if(flag.equals(WX_NUMBER)){
                urlScheme = "weixin://dl/recommendation";
            }else if (flag.equals(WX_PUBLIC_NUMBER)){
                urlScheme = "weixin://dl/officialaccounts";
            }else if (flag.equals(WX_MOMENTS)){
                urlScheme = "weixin://dl/moments";
            }else if (flag.equals(WX_SCAN)){
                urlScheme = "weixin://dl/scan";
            }
            intent.setData(Uri.parse(urlScheme));
            // setFlags replaces every flag on the intent. Only FLAG_ACTIVITY_PREVIOUS_IS_TOP is
            // set here, with no FLAG_ACTIVITY_NEW_TASK, unlike callQQ and callWeixin.
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.setComponent(cmp);
            context.startActivity(intent);
        };
    }

    /**
     * The four accepted values of callWeixinCustomScheme's flag argument. They are compared with
     * equals, so the text must match exactly.
     */
    public static final String WX_NUMBER = "wxnumber";
    public static final String WX_PUBLIC_NUMBER = "wxpublicnumber";
    public static final String WX_MOMENTS = "wxmoments";
    public static final String WX_SCAN = "wxscan";

    /**
     * Index 0 is the package name and index 1 the activity class. isAppInstalled uses only index 0.
     */
    private static final String[] WX_CUSTOM_SCHEME_PACKAGE = {"com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXCustomSchemeEntryActivity"};

    /**
     * QQ的包名与类名
     */
    private static final String[] QQ_PACKAGE = {"com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity"};

    /**
     * Same package name as WX_CUSTOM_SCHEME_PACKAGE, but it names the launcher activity, so
     * callWeixin opens the app's start screen rather than a deep link.
     */
    private static final String[] WX_PACKAGE = {"com.tencent.mm", "com.tencent.mm.ui.LauncherUI"};

    /**
     * Launches the QQ_PACKAGE app at its splash activity, or shows a centered toast when the
     * package lookup fails.
     */
    public static void callQQ(Context context){
        if(!isAppInstalled(context, QQ_PACKAGE[0])){
            toastShow(context, "您的手机未安装QQ");
        }else{
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName(QQ_PACKAGE[0], QQ_PACKAGE[1]);
            // ACTION_MAIN with CATEGORY_LAUNCHER plus the explicit component mirrors how a
            // home-screen icon starts the app.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the app and places it in
            // its own task instead of the caller's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        }
    }

    /**
     * Same flow as callQQ, using WX_PACKAGE's package and launcher activity.
     */
    public static void callWeixin(Context context){
        if(!isAppInstalled(context, WX_PACKAGE[0])){
            toastShow(context, "您的手机未安装微信");
        }else{
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName(WX_PACKAGE[0], WX_PACKAGE[1]);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        }
    }
    /**
     *
     * 判断手機是否安装应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName){
        // A name that StringUtils.isEmpty rejects returns false without a lookup.
        if(!StringUtils.isEmpty(packageName)){
            try
            {
                // GET_UNINSTALLED_PACKAGES widens the lookup to apps that were uninstalled but
                // kept their data, so such a package also counts as installed here.
                context.getPackageManager().getApplicationInfo(
                        packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            }
            catch (PackageManager.NameNotFoundException e){
                // The lookup throws NameNotFoundException for an unknown package; that is the only
                // case that yields false after a lookup.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Rather than launching directly, this hands flag to CallWeixinActivity under the "flag" key.
     */
    public static void showCallWeixinRedirect(Context context,String flag){
        Intent intent = new Intent();
        intent.putExtra("flag",flag);
        intent.setClass(context, CallWeixinActivity.class);
        context.startActivity(intent);
    }

    /**
     * Because isnum is a Boolean object, Java picks the putExtra(String, Serializable) overload
     * without unboxing, so a null isnum is stored as null instead of failing here.
     */
    public static void showWeixinOrQQActivityRedirect(Context context,String flag,Boolean isnum){
        Intent intent = new Intent();
        intent.putExtra("flag",flag);
        intent.putExtra("isnum",isnum);
        intent.setClass(context, WeixinOrQQActivity.class);
        context.startActivity(intent);
    }
    /**
     * A short toast at the platform's default position, unlike toastShow, which centers it.
     */
    public static void ToastMessage(Context cont, String msg) {
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Here msg is a string resource id that makeText resolves, not literal text.
     */
    public static void ToastMessage(Context cont, int msg) {
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * time is passed straight to makeText as the duration, normally Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void ToastMessage(Context cont, String msg, int time) {
        Toast.makeText(cont, msg, time).show();
    }

    /**
     * Gravity.CENTER with zero offsets centers the toast on screen. The install checks above use
     * this method.
     */
    public static void toastShow(Context context,String tip){
        Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0 , 0);
        toast.show();
    }
    /**
     * app崩溃时发送报告给开发者
     */
    public static void sendAppCrashReport(final Context cont, final String crashReport) {
        // cont has to be able to host a dialog, such as a running Activity. Both buttons end by
        // exiting the app, so the dialog is the last thing the user sees.
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_error);
        builder.setMessage(R.string.app_error_message);
        builder.setPositiveButton(R.string.submit_report,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the chooser starts and the app exits.
                dialog.dismiss();
                // 发送异常报告
                Intent i = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type limits the chooser to apps that accept mail. The
                // report text goes into the body as EXTRA_TEXT.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { "crash-report@mail.example" });
                i.putExtra(Intent.EXTRA_SUBJECT,"开源中国Android客户端 - 错误报告");
                i.putExtra(Intent.EXTRA_TEXT, crashReport);
                // The chooser is started before AppExit runs, so the send request is already
                // handed off when the app shuts down.
                cont.startActivity(Intent.createChooser(i, "发送错误报告"));
                // 退出
                AppManager.getAppManager().AppExit(cont);
            }
        });
        // The second button skips the report but still exits the app the same way.
        builder.setNegativeButton(R.string.sure,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 退出
                AppManager.getAppManager().AppExit(cont);
            }
        });
        builder.show();
    }

    /**
     * Returns a listener that finishes the given activity, so any view's click, such as a back
     * button, can close the screen without its own listener class.
     */
    public static View.OnClickListener finish(final Activity activity) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        };
    }
    public static void showMainRedirect(Context context){
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void showSearchRedirect(Context context){
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }


    /**
     * 热门标签列表
     */
    public static void showTagRedirect(Context context,String title,int id){
        // The extras use the keys "id" and "title". These key names are the contract with
        // TagListActivity, so renaming one here changes what that activity receives.
        Intent intent = new Intent();
        intent.setClass(context, TagListActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }


    /**
     * 标签下景点列表

     */
    public static void showTagNameRedirect(Context context,String tname, String scene_tags){
        Intent intent = new Intent();
        intent.setClass(context, TagNameListActivity.class);
        intent.putExtra("tname",tname);

        // scene_tags is passed as a plain String next to the tag name "tname". Nothing is split or
        // checked here.
        intent.putExtra("scene_tags",scene_tags);
        context.startActivity(intent);
    }



    /**
     * 景点搜索
     */
    public static void showSearchListRedirect(Context context,String title){
        Intent intent = new Intent();
        intent.putExtra("title",title);
        intent.setClass(context, SearchListActivity.class);
        // addFlags keeps any existing flags. FLAG_ACTIVITY_NEW_TASK lets this search list start
        // even from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void showBangdanRedirect(Context context,Bangdan bangdan){
        Intent intent = new Intent();
        intent.setClass(context, BangdanDetailActivity.class);
        // bangdan must be non-null, because its getters are called directly. The same holds for
        // every bean-taking redirect below.
        intent.putExtra("id",bangdan.getId());
        intent.putExtra("title",bangdan.getTitle());
        context.startActivity(intent);
    }

    public static void showBangdanSceneryRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.setClass(context, BangdanActivity.class);
        intent.putExtra("id",scene.getId());
        // The title is the scene name plus "的榜单". A scene named "Park" opens BangdanActivity
        // titled "Park的榜单".
        intent.putExtra("title",scene.getName()+"的榜单");
        context.startActivity(intent);
    }

    /**
     * Opens one show's detail by its id. showSceneShowRedirect below opens ShowActivity with a
     * scene's id instead.
     */
    public static void showShowRedirect(Context context,Show show){
        Intent intent = new Intent();
        intent.setClass(context, ShowDetailActivity.class);
        intent.putExtra("id",show.getId());
        intent.putExtra("title",show.getTitle());
        context.startActivity(intent);
    }


    public static void showSceneShowRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.setClass(context, ShowActivity.class);
        intent.putExtra("id",scene.getId());
        intent.putExtra("title",scene.getName());
        context.startActivity(intent);
    }

    public static void showLineDetailRedirect(Context context,Line line){
        Intent intent = new Intent();
        intent.setClass(context, LineDetailActivity.class);
        intent.putExtra("id",line.getId());
        intent.putExtra("title",line.getTitle());
        // setFlags on a fresh Intent leaves only FLAG_ACTIVITY_NEW_TASK, which has the same effect
        // as addFlags here because no flags were set yet.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showLineRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.setClass(context, LineActivity.class);
        intent.putExtra("id",scene.getId());
        // The title is the scene name followed by "线路"; the scene's id goes under "id".
        intent.putExtra("title",scene.getName()+"线路");
        context.startActivity(intent);
    }

    /**
     * 当季推荐列表页面
     * @param context
     */
    public static void showRecommendRedirect(Context context){
        // The title is a fixed string rather than a caller argument. showNearRedirect and
        // showCityRedirect follow the same pattern.
        Intent intent = new Intent();
        intent.putExtra("title","当季推荐");
        intent.setClass(context, RecommendActivity.class);
        context.startActivity(intent);
    }

    /**
     * 附近景点列表页面
     * @param context
     */
    public static void showNearRedirect(Context context){
        Intent intent = new Intent();
        intent.putExtra("title","附近景点");
        intent.setClass(context, NearActivity.class);
        context.startActivity(intent);
    }

    /**
     * 景点列表页面
     * @param context
     */

    public static void showSceneRedirect(Context context,Tag tag){
        // Three methods open SceneActivity with "id", "title" and "image". This Tag version is the
        // only one that sends no "describe" extra.
        Intent intent = new Intent();
        intent.putExtra("id",tag.getId());
        intent.putExtra("title",tag.getTitle());
        intent.putExtra("image",tag.getImage());
        intent.setClass(context, SceneActivity.class);
        // Logs the tag id at verbose level under the tag "scen" before starting the activity.
        Log.v("scen","景点跳转"+tag.getId());
        context.startActivity(intent);
    }

    /**
     * 推荐专题跳转
     * @param context
     */

    public static void showSceneActivityRedirect(Context context,ThemeTuiJian themeTuiJian){
        // A theme's name is sent under "title", so SceneActivity gets the same keys whether it is
        // opened from a Tag, a ThemeTuiJian or a SceneryAll.
        Intent intent = new Intent();
        intent.putExtra("id",themeTuiJian.getId());
        intent.putExtra("title",themeTuiJian.getName());
        intent.putExtra("image",themeTuiJian.getImage());
        intent.putExtra("describe",themeTuiJian.getDescribe());
        intent.setClass(context, SceneActivity.class);
        context.startActivity(intent);
    }


    /**
     * 全部景点专题跳转
     * @param context
     */

    public static void showSceneActivityRedirectFrom(Context context,SceneryAll sceneryAll){
        // Same four extras as showSceneActivityRedirect, read from a SceneryAll bean instead.
        Intent intent = new Intent();
        intent.putExtra("id",sceneryAll.getId());
        intent.putExtra("title",sceneryAll.getName());
        intent.putExtra("image",sceneryAll.getImage());
        intent.putExtra("describe",sceneryAll.getDescribe());

        intent.setClass(context, SceneActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到活动详情

     */

    public static void showEventWebActivityRedirect(Context context,Event event){
        // Unlike the scene redirects, the event's name goes under "name", not "title", together
        // with "describe" and "image".
        Intent intent = new Intent();
        intent.putExtra("id",event.getId());
        intent.putExtra("name",event.getName());
        intent.putExtra("describe",event.getDescribe());
        intent.putExtra("image",event.getImage());
        intent.setClass(context, EventWebActivity.class);
        context.startActivity(intent);
    }

    /**
     * 景点图库页面
     * @param context
     */
    public static void showPhotoRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.putExtra("id",scene.getId());
        intent.putExtra("title",scene.getName());
        // The photo count travels as "photo_num" alongside the scene's id and name.
        intent.putExtra("photo_num",scene.getPhotoNum());
        intent.setClass(context, PhotoActivity.class);
        context.startActivity(intent);
    }
    /**
     * 景点交通页面
     * @param context
     */
    public static void showHowtoRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.putExtra("id",scene.getId());
        intent.putExtra("title",scene.getName()+"怎么去");
        intent.setClass(context, HowtoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as showHowtoRedirect from loose values. For example, id 12 and title
     * "Park" give the extras id 12 and title "Park怎么去".
     */
    public static void showHowtoRedirect2(Context context,int id,String title){
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("title",title+"怎么去");
        intent.setClass(context, HowtoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 景点点评页面
     * @param context
     */
    public static void showCommentRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.putExtra("id",scene.getId());
        // Suffixes the scene name with "评论". The ticket redirect below does the same with "门票".
        intent.putExtra("title",scene.getName()+"评论");
        intent.setClass(context, CommentActivity.class);
        context.startActivity(intent);
    }

    /**
     * 景点门票页面
     * @param context
     */
    public static void showTicketRedirect(Context context,Scene scene){
        Intent intent = new Intent();
        intent.putExtra("id",scene.getId());
        intent.putExtra("title",scene.getName()+"门票");
        intent.setClass(context, TicketActivity.class);
        context.startActivity(intent);
    }

    /**
     * 地图活动
     * @param context
     */
    public static void showMapRedirect(Context context,Item item){
        // Sends the same three extras as showItemRedirect ("id", "sid", and the item name as
        // "title"); only the target activity differs.
        Intent intent = new Intent();
        intent.putExtra("id",item.getId());
        intent.putExtra("sid",item.getSid());
        intent.putExtra("title",item.getName());
        intent.setClass(context, MapActivity.class);
        context.startActivity(intent);
    }
    /**
     * This map screen gets no ids. It takes the item's name, its content as "address", and its
     * latitude and longitude.
     */
    public static void showSceneMapRedirect(Context context,Item item){
        Intent intent = new Intent();
        intent.putExtra("title",item.getName());
        intent.putExtra("address",item.getContent());
        intent.putExtra("latitude",item.getLatitude());
        intent.putExtra("longitude",item.getLongitude());
        intent.setClass(context, SceneMapActivity.class);
        context.startActivity(intent);
    }
    public static void showItemRedirect(Context context,Item item){
        Intent intent = new Intent();
        intent.putExtra("id",item.getId());
        intent.putExtra("sid",item.getSid());
        intent.putExtra("title",item.getName());
        intent.setClass(context, ItemActivity.class);
        context.startActivity(intent);
    }
    /**
     * Only the item's sid and name are sent, so the list screen is keyed by sid, with no item id.
     */
    public static void showItemListRedirect(Context context,Item item){
        Intent intent = new Intent();
        intent.putExtra("sid",item.getSid());
        intent.putExtra("title",item.getName());
        intent.setClass(context, ItemListActivity.class);
        context.startActivity(intent);
    }
    /**
     * A ticket's sid and its sname become "sid" and "title", one level up from a single ticket.
     */
    public static void showTicketDetailListRedirect(Context context,TicketDetail ticketDetail){
        Intent intent = new Intent();
        intent.putExtra("sid",ticketDetail.getSid());
        intent.putExtra("title",ticketDetail.getSname());
        intent.setClass(context, TicketDetailListActivity.class);
        context.startActivity(intent);
    }
    /**
     * Sends nine ticket fields, including both "sell_price" and "price". OrderWebActivity gets
     * only the id, and OrderTicketInfoActivity gets four of these fields.
     */
    public static void showSceneTicketInfoActivityRedirect(Context context,TicketDetail ticketDetail){
        Intent intent = new Intent();
        intent.putExtra("id",ticketDetail.getId());
        intent.putExtra("title",ticketDetail.getTitle());
        intent.putExtra("sell_price",ticketDetail.getSell_price());
        intent.putExtra("price",ticketDetail.getPrice());
        intent.putExtra("before_day",ticketDetail.getBefore_day());
        intent.putExtra("content",ticketDetail.getContent());
        intent.putExtra("xieyi",ticketDetail.getXieyi());
        intent.putExtra("day_or_hour",ticketDetail.getDay_or_hour());
        intent.putExtra("kefu_tel",ticketDetail.getKefu_tel());
        intent.setClass(context, SceneTicketInfoActivity.class);
        context.startActivity(intent);
    }
    public static void showOrderWebActivityRedirect(Context context,TicketDetail ticketDetail){
        Intent intent = new Intent();
        intent.putExtra("id",ticketDetail.getId());
        intent.setClass(context, OrderWebActivity.class);
        context.startActivity(intent);
    }
    /**
     * A subset of the ticket-info extras: title, content, xieyi and kefu_tel, with no id or
     * prices.
     */
    public static void showOrderTicketInfoActivityRedirect(Context context,TicketDetail ticketDetail){
        Intent intent = new Intent();
        intent.putExtra("title",ticketDetail.getTitle());
        intent.putExtra("content",ticketDetail.getContent());
        intent.putExtra("xieyi",ticketDetail.getXieyi());
        intent.putExtra("kefu_tel",ticketDetail.getKefu_tel());
        intent.setClass(context, OrderTicketInfoActivity.class);
        context.startActivity(intent);
    }
    /**
     * Six order fields go across, including "totalMoney" and "date", taken from the OrderDetail
     * getters.
     */
    public static void showOrderDetailActivityRedirect(Context context, OrderDetail orderDetail){
        Intent intent = new Intent();
        intent.putExtra("id",orderDetail.getId());
        intent.putExtra("title",orderDetail.getTitle());
        intent.putExtra("name",orderDetail.getName());
        intent.putExtra("phone",orderDetail.getPhone());
        intent.putExtra("totalMoney",orderDetail.getTotalMoney());
        intent.putExtra("date",orderDetail.getDate());
        intent.setClass(context, OrderDetailActivity.class);
        context.startActivity(intent);
    }
    /**
     * The order and event success screens both receive the number under the same key,
     * "ordernumber"; only the target activity differs.
     */
    public static void showOrderSuccessWebActivityRedirect(Context context,String ordernumber){
        Intent intent = new Intent();
        intent.putExtra("ordernumber", ordernumber);
        intent.setClass(context, OrderSuccessWebActivity.class);
        context.startActivity(intent);
    }

    public static void showEventSuccessWebActivityRedirect(Context context,String ordernumber){
        Intent intent = new Intent();
        intent.putExtra("ordernumber", ordernumber);
        intent.setClass(context, EventSuccessWebActivity.class);
        context.startActivity(intent);
    }

    /**
     * The toast-style and dialog-style activities both read their text from the same "tip" key.
     */
    public static void showToastActivityRedirect(Context context,String tip){
        Intent intent = new Intent();
        intent.putExtra("tip", tip);
        intent.setClass(context, ToastActivity.class);
        context.startActivity(intent);
    }
    public static void showDialogActivityRedirect(Context context,String tip){
        Intent intent = new Intent();
        intent.putExtra("tip", tip);
        intent.setClass(context, DialogActivity.class);
        context.startActivity(intent);
    }
    public static void showCityRedirect(Context context){
        Intent intent = new Intent();
        intent.putExtra("title","切换城市");
        intent.setClass(context, CityActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示登录页面
     *
     * @param context
     */
    public static void showLoginRedirect(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the login screen start from any context, not only an
        // Activity.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用浏览器打开网页
     * @param context
     * @param homePage
     */
    public static void showHomePageRedirect(Context context,String homePage){
        // An implicit ACTION_VIEW intent: the system picks an app by the URI's scheme. homePage
        // has to parse into a URI some installed app can view, because startActivity is not
        // guarded here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(homePage));
        context.startActivity(intent);
    }
    public static void showSettingRedirect(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 亲自游相关页面
     */

    public static void QzyRelatedWebRedirect(Context context,String url) {
        // The page address goes under "url". UserRelatedActivity and WebViewActivity below use the
        // same key.
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.setClass(context, QzyRelatedWebActivity.class);
        context.startActivity(intent);
    }


    /**
     * 用户相关页面
     */

    public static void showUserRelatedRedirect(Context context,String url) {
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.setClass(context, UserRelatedActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示意见反馈页面
     *
     * @param context
     */
    public static void showSuggestRedirect(Context context) {
        // setFlags on a fresh Intent leaves only FLAG_ACTIVITY_NEW_TASK, so this starts from any
        // context. The next three redirects repeat this shape.
        Intent intent = new Intent();
        intent.setClass(context, SuggestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showCodeRedirect(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 显示关于我们界面
     * @param context
     */
    public static void showAboutusRedirect(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutusActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void showAPPRecommendRedirect(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppRecommendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    /**
     * Passes both the address and a caller-chosen title under "url" and "title", with no extra
     * launch flags.
     */
    public static void showWebViewRedirect(Context context,String url,String title) {
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }
}
