/*
 * Shows toasts through one shared static Toast, so a new message replaces the current one instead
 * of queueing, and offers a network-failure toast that is shown again and again for a short time.
 */
package com.bradaza.healthy.beans;

import android.content.Context;
import android.widget.Toast;

public class ToastLing {
	private static ToastLing toastLing;
	private static Toast toast=null;

	private ToastLing() {
		//private 私有构造  不可被实例化

	}

	public static ToastLing getInstance(){if(toastLing==null){
		synchronized (ToastLing.class){
			if(toastLing==null){
				toastLing=new ToastLing();
			}
		}
	}
		return toastLing;
	}

	public static void showTime(Context context, CharSequence text, int duration){
		if(toast == null){
			// Built on the application context so the cached Toast holds no reference to the first
			// caller's activity; later calls only change text and duration.
			toast=toast.makeText(context.getApplicationContext(),text, duration);
		}else{
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	//吐司提示链接服务器失败
	public static void showfail(Context context) {
		final Toast toast = Toast.makeText(context, "网络异常", Toast.LENGTH_LONG);
		Thread m = new Thread(new Runnable() {
			int first = 0;
			@Override
			public void run() {
				// first counts from 0 to 13, so the toast is shown 14 times 100 ms apart, about
				// 1.4 s, before cancel; an interrupted sleep skips the increment and repeats that
				// pass.
				while (first <= 13) {
					toast.show();
					try {
						Thread.sleep(100);
						first++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				toast.cancel();
			}
		});
		m.start();
	}
	
}
