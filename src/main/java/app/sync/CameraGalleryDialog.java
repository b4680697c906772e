/*
 * Shows a dialog offering camera or gallery and reports the choice to a PickerListener. Each
 * choice has an image view and a text view, and both fire the same callback and then dismiss the
 * dialog. The Cancel button closes the dialog without calling the listener.
 */
package app.sync;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.synerio.gbg.partners.R;

public class CameraGalleryDialog
{
	public interface PickerListener
	{
		void onCameraSelected();

		void onGallerySelected();
	}

	public static void showPickerDialog(Activity context, PickerListener listener)
	{
		View cameraGalleryLayout = context.getLayoutInflater().inflate(R.layout.dialog_camera_gallery, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(cameraGalleryLayout).setNegativeButton(R.string.dialog_Cancel, null);

		final AlertDialog dialog = builder.create();
		dialog.show();

		// The lambdas capture the final dialog, so it must be created before they are set. The
		// listener runs before dismiss.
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
