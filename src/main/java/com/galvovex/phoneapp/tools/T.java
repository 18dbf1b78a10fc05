package com.galvovex.phoneapp.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class T
{

	private static final boolean isShow = true;

	/**
	 * 上一次的提示信息
	 */
	private static String oldMsg;
	protected static Toast toast = null;
	private static long oneTime = 0;
	private static long twoTime = 0;

	private T()
	{
		/* cannot be instantiated */
		throw new UnsupportedOperationException("T cannot be instantiated");
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param context
	 * @param s
	 */
	public static void showShort(Context context, String s)
	{
		// Concatenation turns null into "null", so the contains and equals calls below never see
		// null.
		String msg = ""+s;
		// Messages containing these texts are dropped without any toast.
		if(msg.contains("Socket closed") || msg.contains("Canceled")){
			return;
		}
		if (isShow)
		{
			// One Toast is created on first use and reused afterwards, keeping that first context.
			if (toast == null)
			{
				toast = Toast.makeText(context,msg, Toast.LENGTH_SHORT);
				toast.show();
				oneTime = System.currentTimeMillis();
			} else
			{
				twoTime = System.currentTimeMillis();
				if (msg.equals(oldMsg))
				{
					// A repeat shows again only after a short toast's 2000 ms (Toast.LENGTH_SHORT is a
					// flag, 0, not a time).
					if (twoTime - oneTime > 2000)
					{
						toast.show();
					}
				} else
				{
					oldMsg = msg;
					toast.setText(msg);
					toast.show();
				}
			}
			oneTime = twoTime;
		}
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showShort(Context context, int message)
	{
		if (isShow)
			showShort(context, context.getString(message));
	}

	/**
	 * 长时间显示Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showLong(Context context, CharSequence message)
	{
		if (isShow)
		{
			// Long toasts bypass the shared Toast, the filter and the repeat check.
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
