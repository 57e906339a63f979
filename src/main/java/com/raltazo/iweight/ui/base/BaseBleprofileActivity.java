/*
 * Abstract activity base that sits between PermissionsCheckActivity and the screens using the
 * scale service. It gives empty defaults for the service and scale-data callbacks, and logs the
 * scale's setting-status codes. It also manages one loading dialog, held in a single field that
 * showLoadingDialog fills and hideLoadingDialog clears. The dialog's dismiss listener routes any
 * other way of closing back through hideLoadingDialog, so the field never points at a closed
 * dialog.
 */
package com.raltazo.iweight.ui.base;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.L;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.content.DialogInterface;

import com.raltazo.iweight.ui.dialog.LoadingDialog;

public abstract class BaseBleprofileActivity extends PermissionsCheckActivity {
    private static final String TAG = "BaseBleprofileActivity";
    /**
     * Null until showLoadingDialog first runs, and again after hideLoadingDialog or any dismissal
     * of the current dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * This and the other empty callbacks below do nothing here, so a subclass overrides only the
     * events it needs to react to.
     */
    @Override
    protected void onServiceBound(WBYService.WBYBinder binder) {

    }

    @Override
    protected void onServiceUnbound() {

    }

    @Override
    protected void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo) {

    }

    @Override
    protected void onGetFatData(boolean isHistory, FatData fatdata) {

    }

    @Override
    protected void onGetDecimalInfo(DecInfo decdata) {

    }

    @Override
    protected void onGetWeightData(WeiData weidata) {

    }

    @Override
    protected void onGetAuthData(byte[] randomNum, byte[] reverseNum, byte[] encryptionNum, boolean isAuthSuccess) {

    }

    @Override
    protected void getAicareDevice(BroadData entity) {

    }

    @Override
    protected void onError(String error, int code) {

    }

    /**
     * Only logs the status, so a subclass that must act on a status has to override this method.
     */
    @Override
    protected void onGetSettingStatus(int status) {
        // Codes 0 through 25 and -1 are each logged at error level with a Chinese description. For
        // example, 3 logs the overload message and 18 logs that history sending has ended.
        switch (status){
            case 0:
                L.e(TAG,"正常");
                break;
            case 1:
                L.e(TAG,"低功耗");
                break;
            case 2:
                L.e(TAG,"低电压");
                break;
            case 3:
                L.e(TAG,"超载");
                break;
            case 4:
                L.e(TAG,"超时");
                break;
            case 5:
                L.e(TAG,"秤不稳定");
                break;
            case 6:
                L.e(TAG,"设置单位成功");
                break;
            case 7:
                L.e(TAG,"设置单位失败");
                break;
            case 8:
                L.e(TAG,"设置时间成功");
                break;
            case 9:
                L.e(TAG,"设置时间失败");
                break;
            case 10:
                L.e(TAG,"设置用户成功");
                break;
            case 11:
                L.e(TAG,"设置用户失败");
                break;
            case 12:
                L.e(TAG,"更新用户列表成功");
                break;
            case 13:
                L.e(TAG,"更新用户列表失败");
                break;
            case 14:
                L.e(TAG,"更新用户成功");
                break;
            case 15:
                L.e(TAG,"更新用户失败");
                break;
            case 16:
                L.e(TAG,"没有历史记录");
                break;
            case 17:
                L.e(TAG,"历史记录开始发送");
                break;
            case 18:
                L.e(TAG,"历史记录发送结束");
                break;
            case 19:
                L.e(TAG,"没有匹配的用户");
                break;
            case 20:
                L.e(TAG,"阻抗值测量中");
                break;
            case 21:
                L.e(TAG,"阻抗测量失败");
                break;
            case 22:
                L.e(TAG,"蓝牙请求断开");
                break;
            case 23:
                L.e(TAG,"设置DID成功");
                break;
            case 24:
                L.e(TAG,"设置DID失败");
                break;
            case 25:
                L.e(TAG,"数据发送结束");
                break;
            // The one negative code handled, logged as an unknown command.
            case -1:
                L.e(TAG,"未知指令");
                break;
            // Any other code is dropped without a log line.
            default:
                break;
        }
    }

    @Override
    protected void onGetResult(int result, String type) {

    }
    /**
     * tipResId is the loading tip's string resource id, or -1 to keep the layout's own tip. It is
     * used only when the dialog is created; calling again while one exists reshows it with its old tip.
     */
    protected void showLoadingDialog(int tipResId){
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,tipResId);
            // Clears the field when the dialog is closed any other way, so the next show builds a
            // new dialog instead of reusing a dismissed one. A dialog that was replaced meanwhile
            // leaves the new one alone.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == loadingDialog) hideLoadingDialog();
                }
            });
        }
        // Runs on every call, including when the dialog is already showing, so a repeat call only
        // reshows the existing dialog.
        loadingDialog.show();
    }
    /**
     * Does nothing when no dialog exists, so a second call, or the dismiss listener running after
     * this method, has no effect.
     */
    protected void hideLoadingDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog build a new dialog with the tip
            // it is given.
            loadingDialog = null;
        }
    }
}
