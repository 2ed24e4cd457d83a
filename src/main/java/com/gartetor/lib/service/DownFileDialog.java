/*
 * Shows a modal progress dialog while downloading a file with xUtils, then hands the result to a
 * subclass. Callers set downloadUrl and savePath, and optionally a title, before show. show builds
 * and displays the dialog, swaps in the progress layout, wires its views and starts the download.
 * The callback updates the bar and size text as bytes arrive. On success it checks that the file
 * is non-empty before calling execTaskAfterFinish, then dismisses, which also cancels the handler.
 */
package com.gartetor.lib.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.gartetor.lib.R;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.utils.SystemUtils;

import java.io.File;
import java.text.DecimalFormat;

public abstract class DownFileDialog {

    private Activity activity;

    //下载的url 地址
    private String downloadUrl;

    //下载到设备的完整路径(包括文件名称)
    private String savePath;

    /**
     * Kept so dismiss can cancel a running download.
     */
    private HttpHandler<File> httpHandler;
    
    private AlertDialog dialog;

    private Window dialogWindow;

    //对话框标题
    private String title;

    private TextView titleView;

    private TextView showInfoView;

    private ProgressBar pbar;
    
    private AlertDialog.Builder dialogBuilder;


    public DownFileDialog(Activity activity) {
        this.activity = activity;

    }

    
    public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getDownloadUrl() {
		return downloadUrl;
	}


	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}


	public String getSavePath() {
		return savePath;
	}


	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	
	private void initDialog(){
	      //alert对话框
		dialogBuilder =new AlertDialog.Builder(activity);
    }
    
    /**
     * 设置对话框标题
     * @param title
     */
    public void setTtile(String title){
    	this.title = title;
    }
    
    /**
     * 开始下载只有必须设置url 下载地址 
     */
    public void show(){
    	// The builder is rebuilt on every show, so each call makes a fresh dialog.
    	initDialog();
    	dialog =dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(View.inflate(activity,
				R.layout.gartetor_alertdialog_pbar, null));
    	dialog.show();
    	// Window setup needs the dialog already shown, so this call must follow dialog.show().
    	setShowAlertDialog();
    }
    

    private void setShowAlertDialog() {

        //*** 对话框窗体设置 开始****
        dialogWindow =dialog.getWindow();

        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    
        // The layout is set again on the window itself, replacing the view given to setView, and
        // the views below are looked up in it.
        dialogWindow.setContentView(R.layout.gartetor_alertdialog_pbar);

        WindowManager.LayoutParams lp =dialogWindow.getAttributes();
        lp.alpha = 0.95f; //透明度
        // Height fills the screen and width is 80% of it, e.g. 864 pixels on a 1080-pixel-wide
        // screen.
        lp.height = SystemUtils.getScreenHeight(activity);
        lp.width = (int)(SystemUtils.getScreenWidth(activity)*0.8);
        dialogWindow.setAttributes(lp);
        

        titleView =(TextView)dialogWindow.findViewById(R.id.title);
        showInfoView = (TextView)dialogWindow.findViewById(R.id.showInfo);
        pbar =(ProgressBar)dialogWindow.findViewById(R.id.progressbar);

        // title is read at this point, so setTitle or setTtile must be called before show.
        titleView.setText(title);
        showInfoView.setText("即将下载...");
        //***对话框窗体设置 结束***


        execDown();
    }

    //执行下载文件
    private void execDown() {

        HttpUtils http = new HttpUtils();
        httpHandler = http.download(downloadUrl,
                                    savePath,
                                    true,//如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                    true,//如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                                    new RequestCallBack<File>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                            // The percentage is computed in long integer
                                            // arithmetic before becoming a float; for example,
                                            // 512000 of 1024000 bytes gives 50.
                                            float progressStatus =(current * 100) / total;

                                            getPbar().setProgress((int)progressStatus);
                                            //格式化数据

                                            String curSize = formatFileSize(current);

                                            String totalSize = formatFileSize(total);

                                            showInfoView.setText("文件已下载:" + curSize + "/" + totalSize);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {

                                            showInfoView.setText("已下载:" + responseInfo.result.getPath());
                                            
                                            File file =responseInfo.result;
                                            //判断下载是否正常
                                            if(!file.exists() || !file.isFile() || file.length() == 0){
                                            	UIToast.showMsg("下载失败,请重试");

                                            }else{
                                            	UIToast.showMsg("下载完成", 1500);
                                            	execTaskAfterFinish(file);

                                            }
                                            // Runs on both success branches, closing the dialog
                                            // and cancelling the handler.
                                            dismiss();
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            showInfoView.setText("下载失败,请重试");
                                        }
                                    });
    }

    //格式化文件大小
    public String formatFileSize(long fileSize) {
        // Sizes below 100 KiB show as bytes, below 100 MiB as KiB, and above that as MiB, with no
        // decimals; for example, 204800 gives "200K" and 157286400 gives "150M".
        String fileSizeStr = "";
        DecimalFormat df = new  DecimalFormat("#");

        if (fileSize < 100 * 1024) {
            fileSizeStr = df.format((double) fileSize) + "B";
        }
        else if (fileSize < 100 * 1024 * 1024) {
            fileSizeStr = df.format((double) fileSize / 1024) + "K";
        }
        else {
            fileSizeStr = df.format((double) fileSize / (1024 * 1024)) + "M";
        }

        return fileSizeStr;
    }


    /**
     * Assumes show has already created the dialog.
     */
    public void dismiss() {
        dialog.dismiss();
        if(httpHandler != null){
        	httpHandler.cancel(true);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }



    public TextView getShowInfoView() {
        return showInfoView;
    }



    public ProgressBar getPbar() {
        return pbar;
    }



    public Activity getActivity() {
        return activity;
    }

    public AlertDialog getDialog() {
        return dialog;
    }



    /**
     * Called only after a successful, non-empty download, just before the dialog is dismissed.
     */
    public abstract void execTaskAfterFinish(File file);

}
