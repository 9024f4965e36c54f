/*
 * Hosts the Cocos game on Android and bridges game script to native services: Facebook and Google
 * sign-in, clipboard, gallery picking, permission requests, calendar reminders, deep links and
 * several SDK getters. Script calls the static methods; results come back later through SDK
 * callbacks, onActivityResult or onRequestPermissionsResult. Each result that reaches the game is
 * a JSON string passed to NativeAndroid.javaCallback through callJsGlobalFunc on the game thread.
 * The static fields instance, linkData, statusBarHeight and mGoogleSignInClient are shared state,
 * and several static helpers rely on onCreate having set them. Every lifecycle event is also
 * forwarded to SDKWrapper.
 */
package com.cocos.game;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.cocos.afHelp.AppsflyerHelper;
import com.cocos.browser.BrowserCallback;
import com.cocos.calender.CalendarHelper;
import com.cocos.device.DeviceUtils;
import com.cocos.firebase.FirebaseMsgServices;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single game activity; the static instance field points at the latest created one, and static
 * bridge methods reach it through getInstance or CocosHelper.getActivity.
 */
public class AppActivity extends CocosActivity {

    /**
     * FacebookSdk
     */
    private CallbackManager callbackManager = null;
    private static final int GET_FACEBOOK_DATA = 0;
    /**
     * Status bar height in pixels, read from the system dimen resource in onCreate; it stays 0
     * when that resource is not found.
     */
    public static int statusBarHeight;
    /**
     * Request code checked in onRequestPermissionsResult; when it is denied, the app opens its
     * notification settings screen.
     */
    public static final int REQUEST_CODE_POST_NOTIFICATIONS = 1001;
    /**
     * Request code for the Google sign-in intent started by login() and matched in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Passed by requestPermission for every single-permission dialog; neither branch of
     * onRequestPermissionsResult matches 123, so those results only reach the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final int REQUEST_POST_NOTIFICATIONS = 1001;
    /**
     * Set in onCreate; getStatusBarHeight, getAndroidID and creatroCalendarReminder read it, so
     * they need onCreate to have run first.
     */
    private static AppActivity instance;
    /**
     * Encoded query of the most recent deep link URI; replaced whenever an intent carries data,
     * otherwise it keeps its last value.
     */
    public static String linkData = "";//外部传参

    /**
     * Built in onCreate; login() and singOut() use it directly, so they need onCreate to have run
     * first.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    static final String TAG = "GoogleSdk";

    // 定义请求码，确保不同请求返回时能区分
    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both sign-in clients are set up before the base activity's onCreate, so their callbacks
        // are registered before anything else starts.
        initGoogleSignInClient();
        initFbLogin();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 🌟 移除全屏 Flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before getStatusBarHeight below, which reads the activity through getInstance.
        instance = this;

        // With the system bars visible and the decor not fitting system windows, game content is
        // drawn under the status bar, which is what statusBarHeight is used to offset.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // 让内容延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // SDKWrapper is initialised here, before any of the lifecycle calls that are forwarded to
        // it later.
        SDKWrapper.shared().init(this);
        // Asks for image read access at startup if it is not granted yet; see initPermission for
        // the API split.
        initPermission();

        AppsflyerHelper.getIns().initAppsflyer(this);
        // The result is discarded here; getAndroidID repeats the call when script asks for it.
        DeviceUtils.getIns().getAndroidId(this);

        // FCM is only initialised when the device passes the Google services check; otherwise
        // getFCMToken returns whatever the service holds without setup.
        if (FirebaseMsgServices.getIns().checkIsSupportGoogle(this)) {
            Log.e("添加了谷歌服务", "Unhandled exception caught");
            FirebaseMsgServices.getIns().initFCM();
        }

        // The exception is logged, then handed to the previous default handler, which ends the app.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // 记录异常信息到日志
            Log.e("VGPokerGlobalException", "Unhandled exception caught", throwable);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        });

        // The launch intent goes to the browser callback; onNewIntent does the same for later
        // intents.
        BrowserCallback.getInstance().handleIntent(getIntent());

        //在 onCreate中检测状态栏
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the field keeps its
        // previous value in that case.
        if (resourceId > 0) {
            AppActivity.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Called only for its log line; the returned height is not used here.
        getStatusBarHeight();

        // Reads a deep link from the launch intent; later links arrive through onNewIntent.
        handleDeepLink(getIntent());
    }


    // 处理 Intent 中的深度链接数据
    public void handleDeepLink(Intent intent) {
        // getEncodedQuery keeps percent-encoding, so a link ending ?a=1&b=x%20y stores
        // "a=1&b=x%20y"; a URI without a query stores null.
        Uri data = intent.getData();
        if (data != null) {

            linkData = data.getEncodedQuery();
            Log.d("UI", "DeepLink_vg = " + linkData);

        }


    }

    public static void getInstall() {
        String adId = AppsflyerHelper.getIns().install;
    }


    public static void logicGame() {

        AppsflyerHelper.getIns().logicGame();


    }

    public static void payClick() {
        AppsflyerHelper.getIns().payClick();
    }


    /**
     * Returns the same AppsFlyer install field that getInstall reads.
     */
    public static String aftest() {
        return AppsflyerHelper.getIns().install;

    }


    /**
     * Lets script read the last deep link query; it is an empty string until a link has arrived.
     */
    public static String getLinkData() {
        return linkData;


    }

    public static AppActivity getInstance() {
        return instance;
    }

    /**
     * Registers one callback on the LoginManager singleton; it only fires because onActivityResult
     * forwards each result to this callbackManager.
     */
    public void initFbLogin() {
        //Initialize CallbackManager
        callbackManager = CallbackManager.Factory.create();
        //Facebook Login
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                Log.e("FacebookLogin", "Login error: " + error.toString(), error);
            }

            @Override
            public void onCancel() {
                Log.d("FacebookLogin", "Login cancelled");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Token and user id are read now so the asynchronous Graph callback below can
                // include them in its payload.
                AccessToken accessToken = loginResult.getAccessToken();
                String token = accessToken.getToken();
                String userId = accessToken.getUserId();
                Log.d("FacebookLogin", loginResult.toString());

                // Fetch user info using Graph API
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed request gives no object; that is only logged.
                                if (object == null) {
                                    Log.e("FacebookLogin", "Error fetching user info: " + response);
                                    return;
                                }
                                try {
                                    // getString and getJSONObject throw JSONException when a field
                                    // is missing; the catch below then logs it and script receives
                                    // no callback.
                                    String name = object.getString("name");
                                    JSONObject picture = object.getJSONObject("picture");
                                    String pictureUrl = picture.getJSONObject("data").getString("url");

                                    Log.d("FacebookLogin", "Name: " + name);
                                    Log.d("FacebookLogin", "Profile Picture URL: " + pictureUrl);

                                    JSONObject jo = new JSONObject();
                                    jo.put("access_token", token);
                                    jo.put("openid", userId);
                                    jo.put("type", "fb");
                                    jo.put("name", name);
                                    jo.put("profile_picture", pictureUrl);

                                    Log.d("FacebookLogin", "Login successful");

                                    // The JSON is placed inside a single-quoted JS literal, so
                                    // escapeJsString turns a name such as O'Neil into O\'Neil and
                                    // the string stays intact.
                                    callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')",
                                            escapeJsString(jo.toString())));

                                } catch (JSONException e) {
                                    Log.e("FacebookLogin", "Error parsing user info", e);
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "name,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });
    }

    public static void fbLogInWithReadPermissions() {

        // Uses whatever activity CocosHelper reports; the outcome arrives through the callback
        // registered in initFbLogin.
        LoginManager.getInstance().logInWithReadPermissions(CocosHelper.getActivity(), Arrays.asList("public_profile", "email"));
    }

    public static void fbSingOut() {

        // Only clears the Facebook login; script receives no callback.
        LoginManager.getInstance().logOut();

    }

    public static void fbLogin() {

        // Same as fbLogInWithReadPermissions.
        fbLogInWithReadPermissions();
    }


    /**
     * 获取从剪切板获取的图片网址
     */
    public static void getUrl() {
        // 获取剪切板管理器
        final ClipboardManager clipboardManager = (ClipboardManager) CocosHelper.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪切板内容
        final ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first clip item is read; coerceToText also turns non-text items such as URIs
        // into text, and an empty clipboard sends no callback at all.
        if (clip != null && clip.getItemCount() > 0) {
            try {
                Log.d("剪切板0 = ", clip.getItemAt(0).coerceToText(CocosHelper.getActivity().getApplicationContext()).toString());
                // 返回剪切板内容
                JSONObject jo = new JSONObject();
                jo.put("type", "getText");
                jo.put("code", clip.getItemAt(0).coerceToText(CocosHelper.getActivity().getApplicationContext()).toString());
                // The callback has type "getText" and carries the clipboard text in "code"; any
                // failure is swallowed and only logged.
                callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')", escapeJsString(jo.toString())));
            } catch (Exception ex) {
                Log.d("剪切板0 = ", "为空");
            }
        }
    }

    //复制到黏贴板
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) CocosHelper.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with the given text.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);

        try {

            //回调值
            JSONObject jo = new JSONObject();
            jo.put("type", "copyText"); // 使用对象标识回调类型
            jo.put("code", "1"); // 回调值
            Log.d("copyToClipboard", jo.toString()); // 显示接收的数据

            // This JSON holds only fixed values, so it is inserted without escaping; script
            // receives type "copyText" with code "1".
            callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')", jo.toString()));
        } catch (Exception e) {
        }

    }

    /**
     * 初始化权限方法
     */
    public static void initPermission() {

        // TIRAMISU is API 33: older devices need READ_EXTERNAL_STORAGE, newer ones
        // READ_MEDIA_IMAGES; nothing is requested when the permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {//13

            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {

                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {

            if (checkPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                requestPermission(Manifest.permission.READ_MEDIA_IMAGES);
            }

        }
    }

    //申请权限检测
    public static int checkPermission(String permission) {

        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the activity
        // CocosHelper reports.
        return ContextCompat.checkSelfPermission(CocosHelper.getActivity(), permission);
    }

    //屏幕安全区域
    public static int getStatusBarHeight() {

        // Reads the same system dimen as onCreate but only returns and logs it, without storing
        // it; it needs instance to be set.
        int result = 0;

        Context context = getInstance();
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
        );
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        Log.d("UI", "状态栏高度 = " + result + " px");
        return result;
    }

    //申请权限弹框
    public static void requestPermission(String permission) {
        // Shows one system dialog per call; the answer arrives in onRequestPermissionsResult with
        // code 123.
        ActivityCompat.requestPermissions(CocosHelper.getActivity(), new String[]{permission}, PERMISSION_REQUEST_CODE);
    }


    /**
     * 日历
     */
    //创建日历提醒事件
    public static void creatroCalendarReminder(String remarks) {
        // Passes this activity to the calendar helper; its permission answer comes back through
        // the calendar branch of onRequestPermissionsResult.
        CalendarHelper.creatroCalendarReminder(getInstance(), remarks);
    }


    /**
     * 设置日历提醒事件权限提示文字
     */
    public static void setDenyPermissionMessage(String message) {

        // Text the calendar helper shows when calendar permission is denied.
        CalendarHelper.setDenyPermissionMessage(message);
    }

    /**
     * 设置并返回渠道ID
     */
    public static String channleID() {
        // The channel is a fixed string; each call pushes it into the AppsFlyer helper again and
        // returns it.
        String af_channle = "BR_FB_B";
        AppsflyerHelper.getIns().setChannl(af_channle);
        return af_channle;
    }


    public static String getFCMToken() {
        // Returns the token the Firebase service currently holds, which may not be set yet.
        String token = FirebaseMsgServices.getIns().myFCMtoken;
        Log.d("token = ", token);

        return token;

    }

    public static String getAfUid() {

        // Returns the AppsFlyer user id held by the helper.
        return AppsflyerHelper.getIns().mAfUid;

    }

    /**
     * 获取Google Login 信息
     */
    public static String getHaveGGLogin() {
        // Always returns "yes", whatever the sign-in state.
        return "yes";

    }


    public static String getAndroidID() {

        // 获取Context
        AppActivity context = getInstance();

        // Before onCreate has run there is no instance, and an empty string is returned.
        if (context == null) {
            Log.e("DeviceUtils", "Context is null");
            return "";
        }

        String androidId = DeviceUtils.getIns().getAndroidId(context);
        Log.d("androidId = ", androidId);

        return androidId;
    }


    //执行js回调
    public static void callJsGlobalFunc(final String code) {
        // evalString has to run on the game thread; queuing it lets UI-thread and SDK callbacks
        // call this safely from anywhere, and every callback to script ends here.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(code);
            }
        });
    }

    // 转义反斜杠和单引号，以便安全地放入单引号包裹的 JS 字符串
    public static String escapeJsString(String s) {
        // Backslashes are doubled before quotes are escaped, otherwise the backslash added for a
        // quote would be doubled as well; a'b\c becomes a\'b\\c.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass gets the result first; the two branches below only add handling for their
        // request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("通知", "用户已授予通知权限");
            } else {
                Log.d("通知", "用户拒绝了通知权限");
                Intent intent = new Intent();
                final int apiLevel = Build.VERSION.SDK_INT;
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                // From API 26 (O) the settings screen reads the package name from
                // EXTRA_APP_PACKAGE; older versions use the app_package and app_uid extras.
                if (apiLevel >= Build.VERSION_CODES.O) {

                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()); // 包名
                } else {
                    intent.putExtra("app_package", getPackageName()); // 包名
                    intent.putExtra("app_uid", getApplicationInfo().uid); // UID
                }
                startActivity(intent);
            }
        }

        // Runtime permissions exist only from API 23 (M), so the calendar helper is only called
        // there.
        if (requestCode == CalendarHelper.REQUEST_CODE_CALENDAR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CalendarHelper.onRequestPermissionsResultCalendar(this, requestCode, grantResults);
        }
    }


    /**
     * 上传图片
     */

    public static void getImgUrl() {

        // Opens the picker; the chosen image comes back in onActivityResult under
        // PICK_IMAGE_REQUEST.
        pickImageFromGallery();
    }


    /**
     * CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
     * handleGalleryResult relies on through openInputStream.
     */
    private static void pickImageFromGallery() {
        // 创建 Intent
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT); // 使用 ACTION_OPEN_DOCUMENT 而不是 ACTION_PICK

        // 设置只接收可打开的文件
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // 设置 MIME 类型为图片
        intent.setType("image/*"); // 只允许选择图片

        // 启动 Activity
        CocosHelper.getActivity().startActivityForResult(
                intent,
                PICK_IMAGE_REQUEST
        );
    }


    /**
     * Reads the DATA column of the first row the content resolver returns for the URI.
     */
    private String getPathFromUri(Uri uri) {
        // 从 URI 获取文件路径
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imagePath = cursor.getString(column_index);
        cursor.close();
        return imagePath;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK sees the new intent first, then linkData is updated and the browser callback
        // gets the same intent.
        SDKWrapper.shared().onNewIntent(intent);
        // 在 Intent 中获取数据
        handleDeepLink(intent);

        BrowserCallback.getInstance().handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode = " + requestCode);
        Log.d(TAG, "resultCode = " + resultCode);

        // A result without an Intent stops here, so the Facebook, superclass and SDKWrapper
        // handlers below do not see it.
        if (data == null) {
            Log.w("AppActivity", "Received null Intent. RequestCode: " + requestCode + ", ResultCode: " + resultCode);
            return;
        }
        // Pass the activity result back to the Facebook SDK
        if (callbackManager != null) {
            // Lets the Facebook SDK finish its login flow and fire the callback registered in
            // initFbLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "" + requestCode);

        //谷歌登录
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed; script then gets code -1 and, for
            // status 7, the text "Login failed (7)".
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // A null or expired account is only logged, and script receives no callback.
                if (account != null && !account.isExpired()) {
                    Log.d(TAG, "onActivityResult != null" + account.toString());
                    onLoginResp(account);
                } else {
                    Log.w(TAG, "signInResult: null account or expired");
                }
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e);
                e.printStackTrace();

                JSONObject jo = new JSONObject();
                try {
                    jo.put("code", -1);
                    jo.put("err", String.format("Login failed (%d)", e.getStatusCode()));
                    jo.put("type", "google");
                    Log.d(TAG, "ApiException" + jo.toString());
                    callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')", escapeJsString(jo.toString())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        //图片选择回调
        if (requestCode == PICK_IMAGE_REQUEST) {
            // Only a successful pick is handled; a cancelled pick ends here with no callback.
            if (resultCode == RESULT_OK) {
                Log.d("ImageUrl", requestCode + "==>" + data.toString());
                handleGalleryResult(data);
            }
            return;
        }
    }


    /**
     * Copies the picked image into the cache as pick_original.jpg, overwriting the previous pick,
     * compresses it and sends the resulting path to script; any failure is only logged.
     */
    private void handleGalleryResult(Intent data) {
        Uri originalUri = data.getData();

        // 1. 验证原始数据
        if (originalUri == null) {
            return;
        }


        try {
            // 2. 获取原始文件
            InputStream is = getContentResolver().openInputStream(originalUri);
            File originalFile = new File(getCacheDir(), "pick_original.jpg");

            // 3. 保存原始图片到本地
            try (is; FileOutputStream fos = new FileOutputStream(originalFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
            }

            // 4. 获取压缩后的路径
            String compressedPath = compressAndResizeImage(originalFile.getAbsolutePath(), 300 * 1024);

            Log.d("ImageUri", "原始路径: " + originalFile.getAbsolutePath());
            Log.d("ImageUri", "最终压缩路径: " + compressedPath);

            JSONObject jo = new JSONObject();
            jo.put("ImageUrl", compressedPath);
            jo.put("type", "selectedImageUrl"); // 使用对象标识回调类型
            // Script receives type "selectedImageUrl" with the local file path in "ImageUrl".
            callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')", jo.toString()));

        } catch (Exception e) {
            Log.e("ImageError", "处理图库图片时出错", e);
        }
    }

    // 压缩并缩放图片
    private String compressAndResizeImage(String path, long maxSize) throws IOException {
        // Files at or under maxSize are returned unchanged; larger ones are scaled to a quarter of
        // each side and re-encoded as JPEG at falling quality.
        File file = new File(path);
        long fileSize = file.length();

        // 如果已经小于等于目标大小，直接返回原路径
        if (fileSize <= maxSize) {
            Log.d("ImageCompression", "Image size is already within the target: " + fileSize + " bytes");
            return path;
        }

        // 解码图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false the full bitmap is decoded, and outWidth and outHeight are
        // still filled in, so they can be used below.
        options.inJustDecodeBounds = false;
        Bitmap originalBitmap = BitmapFactory.decodeFile(path, options);

        // 计算缩放比例 (这里设置为压缩后的尺寸为原来的1/4，可以根据需要调整)
        int targetWidth = options.outWidth / 4;
        int targetHeight = options.outHeight / 4;

        // 创建缩放后的bitmap
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);

        // 创建临时文件用于保存压缩后的图片
        File tempFile = new File(CocosHelper.getActivity().getCacheDir(), "compressed_" + file.getName());
        int quality = 80; // 初始压缩质量

        // 循环尝试不同的压缩质量，直到达到目标大小但不会过度压缩
        while (true) {
            // 压缩图片
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }

            fileSize = tempFile.length();
            Log.d("ImageCompression", "Compressed size: " + fileSize + " bytes at quality: " + quality);

            // Quality runs 80, 75, … 10, which is at most 15 writes; at quality 10 the loop stops
            // even if the file is still above maxSize.
            if (fileSize <= maxSize || quality <= 10) {
                break;
            }
            quality -= 5; // 每次减少5的质量
        }

        // 释放bitmap资源
        originalBitmap.recycle();
        resizedBitmap.recycle();

        return tempFile.getAbsolutePath();
    }


    /**
     * 谷歌登录登出
     */
    private void initGoogleSignInClient() {


        // The ID token requested here is what onLoginResp sends to script as access_token;
        // requestEmail adds the account email to the sign-in scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com") // 请求 ID 令牌
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * 发起登录请求
     */
    public static void login() {
        Log.d(TAG, "==>login");
        // Uses the client built in onCreate; the result arrives in onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        CocosHelper.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 登录结果回调
     */
    private static void onLoginResp(GoogleSignInAccount account) {
        String id_token = account.getIdToken();
        String open_id = account.getId();
        String name_signin = account.getDisplayName();
        // Photo is an empty string when the account has no picture; the keys differ from
        // Facebook's (nickname and photo instead of name and profile_picture).
        String url = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("access_token", id_token);
            jo.put("openid", open_id);
            jo.put("nickname", name_signin);
            jo.put("photo", url);
            jo.put("type", "google");

            callJsGlobalFunc(String.format("NativeAndroid.javaCallback('%s')", escapeJsString(jo.toString())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 登出
     */

    public static void singOut() {
        // Signs out of the Google client; completion is only logged and script receives no
        // callback.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(CocosHelper.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d(TAG, "==>singOut");

                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls reach SDKWrapper after the superclass runs for resume, pause, restart
        // and stop, and before it for start, back, configuration, state saving and low memory.
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();

        // Handler() binds to the calling thread's looper, here the main thread, and reads the
        // clipboard one second after the activity pauses.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getClipboardContent();
            }
        }, 1000); // 1000毫秒 = 1秒


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDKWrapper.onDestroy only runs when this activity is the root of its task.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    /**
     * 判断是否有复制信息
     */
    private void getClipboardContent() {
        // 获取剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // 检查剪贴板是否有内容
        if (clipboard.hasPrimaryClip()) {
            // 获取剪贴板的内容
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // getText returns null for non-text items, which is then logged as "null"; the
                // content is only logged and never sent to script.
                CharSequence text = clip.getItemAt(0).getText();
                Log.d("ClipboardContent", "剪切板内容: " + text);
            }
        }
    }
}
