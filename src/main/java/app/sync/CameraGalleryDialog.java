package app.sync;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.c_2;

import com.synerio.gbg.partners.R;

public class CameraGalleryDialog
{
	public interface PickerListener
	{
		void onCameraSelected();

		void onGallerySelected();
	}

	/**
	 * The icon and the label of each option are both tap targets with the same effect. listener is
	 * called without a null check and runs before the dialog is dismissed.
	 */
	public static void showPickerDialog(Activity context, PickerListener listener)
	{
		View cameraGalleryLayout = context.getLayoutInflater().inflate(R.layout.dialog_camera_gallery, null);

		c_2.a_2 builder = new c_2.a_2(context);
		builder.t(cameraGalleryLayout).k(R.string.dialog_Cancel, null);

		final c_2 dialog = builder.a();
		dialog.show();

		cameraGalleryLayout.findViewById(R.id.ivCamera).setOnClickListener(view ->
		{
			listener.onCameraSelected();
			dialog.dismiss();
		});

		cameraGalleryLayout.findViewById(R.id.tvCamera).setOnClickListener(view ->
		{
			listener.onCameraSelected();
			dialog.dismiss();
		});

		cameraGalleryLayout.findViewById(R.id.ivGallery).setOnClickListener(view ->
		{
			listener.onGallerySelected();
			dialog.dismiss();
		});

		cameraGalleryLayout.findViewById(R.id.tvGallery).setOnClickListener(view ->
		{
			listener.onGallerySelected();
			dialog.dismiss();
		});
	}
}
