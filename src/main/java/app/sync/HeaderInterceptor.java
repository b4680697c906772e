/*
 * OkHttp interceptor that adds a fixed set of MAPP- headers to each outgoing request, then passes
 * the rebuilt request on. The headers describe the platform, OS, device, screen, app, locale and
 * current user. The user header reads the static PaxisApplication models, so these must be loaded
 * before any request passes through. The screen data comes from the DisplayMetrics given at
 * construction.
 */
package app.sync;

import android.os.Build;
import android.util.DisplayMetrics;

import app.AppGuid;

import com.synerio.android.gbg.PaxisApplication;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.Interceptor;

public class HeaderInterceptor implements Interceptor
{
	private final DisplayMetrics displayMetrics;

	public HeaderInterceptor(DisplayMetrics displayMetrics)
	{
		this.displayMetrics = displayMetrics;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException
	{
		String userId;
		// A non-empty shownTeacherEmail takes the teacher's place. The user-id header becomes the partner
		// email, then "&&", then that value.
		if (!PaxisApplication.shownTeacherEmail.isEmpty())
		{
			userId = PaxisApplication.shownTeacherEmail;
		}
		else
		{
			userId = PaxisApplication.dataModel.getTeacher().geteMail();
		}
		// For example, partner P and teacher T give P&&T.
		userId = PaxisApplication.partnerModel.getPartner().geteMail() + "&&" + userId;

		// For example: dpi: 420 h: 2340 w: 1080.
		StringBuilder displayMetricsSB = new StringBuilder();
		displayMetricsSB.append("dpi: ");
		displayMetricsSB.append(displayMetrics.densityDpi);
		displayMetricsSB.append(" h: ");
		displayMetricsSB.append(displayMetrics.heightPixels);
		displayMetricsSB.append(" w: ");
		displayMetricsSB.append(displayMetrics.widthPixels);

		// smallest screen side in dp
		int smallest  = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 160 / displayMetrics.densityDpi;
		// A 1080 by 2340 screen at 420 dpi gives 1080*160/420 = 411 after integer division, so it
		// counts as a phone. A 1600 by 2560 screen at 320 dpi gives 800, so it counts as a tablet.
		int deviceType = smallest < 600 ? 1 : 2; // 1: smartphone, 2: tablet

		// addHeader appends, so any header of the same name already on the request is kept
		// alongside the new one.
		return chain.proceed(chain.request().newBuilder()
				.addHeader("MAPP-Platform", "android")
				.addHeader("MAPP-OS-Version", Build.VERSION.RELEASE + "_(" + Build.VERSION.SDK_INT + ")")
				.addHeader("MAPP-Device", Build.MANUFACTURER + " " + Build.MODEL)
				.addHeader("MAPP-Device-Type", deviceType < 2 ? "phone" : "tablet")
				.addHeader("MAPP-Device-ID", AppGuid.getInstance().getGuid())
				.addHeader("MAPP-Device-Display", displayMetricsSB.toString())
				.addHeader("MAPP-App-ID", "com.example.partners")
				.addHeader("MAPP-App-Build", String.valueOf(125))
				.addHeader("MAPP-App-Version", "7.3")
				.addHeader("MAPP-Locale", Locale.getDefault().toLanguageTag())
				.addHeader("MAPP-Browser", "")
				.addHeader("MAPP-User-ID", userId)
				.build());
	}
}
