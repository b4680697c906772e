package app.sync;

import android.os.Build;
import android.util.DisplayMetrics;

import app.AppGuid;

import com.synerio.android.gbg.PaxisApplication;

import java.io.IOException;
import java.util.Locale;

import oc.f0_2;
import oc.y_2;

public class HeaderInterceptor implements y_2
{
	private final DisplayMetrics displayMetrics;

	public HeaderInterceptor(DisplayMetrics displayMetrics)
	{
		this.displayMetrics = displayMetrics;
	}

	@Override
	public f0_2 intercept(y_2.a_2 chain) throws IOException
	{
		String emailForThings;
		// A non-empty deepLink takes the teacher's place. The user-id header becomes the partner
		// email, then "&&", then that value.
		if (!PaxisApplication.deepLink.isEmpty())
		{
			emailForThings = PaxisApplication.deepLink;
		}
		else
		{
			emailForThings = PaxisApplication.dataModel.getTeacher().geteMail();
		}
		emailForThings = PaxisApplication.partnerModel.getPartner().geteMail() + "&&" + emailForThings;

		// Raw pixel values, reported as given rather than converted to dp.
		StringBuilder displayMetricsSB = new StringBuilder();
		displayMetricsSB.append("dpi: ");
		displayMetricsSB.append(displayMetrics.densityDpi);
		displayMetricsSB.append(" h: ");
		displayMetricsSB.append(displayMetrics.heightPixels);
		displayMetricsSB.append(" w: ");
		displayMetricsSB.append(displayMetrics.widthPixels);

		// smallest screen side in dp
		int smallest  = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 160 / displayMetrics.densityDpi;
		// 600 dp splits phones from tablets: a 1080 px short side at 420 dpi gives 1080*160/420 =
		// 411 dp, which is a phone.
		int deviceType = smallest < 600 ? 1 : 2; // 1: smartphone, 2: tablet

		return chain.a(chain.d().i()
				.a("MAPP-Platform", "android")
				.a("MAPP-OS-Version", Build.VERSION.RELEASE + "_(" + Build.VERSION.SDK_INT + ")")
				.a("MAPP-Device", Build.MANUFACTURER + " " + Build.MODEL)
				.a("MAPP-Device-Type", deviceType < 2 ? "phone" : "tablet")
				.a("MAPP-Device-ID", AppGuid.getInstance().getGuid())
				.a("MAPP-Device-Display", displayMetricsSB.toString())
				.a("MAPP-App-ID", "com.example.partners")
				.a("MAPP-App-Build", String.valueOf(125))
				.a("MAPP-App-Version", "7.3")
				.a("MAPP-Locale", Locale.getDefault().toLanguageTag())
				.a("MAPP-Browser", "")
				.a("MAPP-User-ID", emailForThings)
				.b());
	}
}
