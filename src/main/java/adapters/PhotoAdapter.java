/*
 * Shows local image files, one per row, loaded through the app's GlideProvider. setPaths supplies
 * the file paths and triggers a full rebind, and rows report taps to the listener attached in
 * onCreateViewHolder. Each image shows the launcher icon while loading and when the file can't be
 * loaded, and is center-cropped into its view.
 */
package adapters;

import app.sync.GlideProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.synerio.gbg.partners.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    /**
     * Filesystem paths set by setPaths, which has to run before the list is shown because
     * getItemCount reads this list.
     */
    private ArrayList<String> paths;
    private final Context context;
    private View.OnClickListener clickListener;

    public PhotoAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PhotoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
        }
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // A path with no file behind it has a lastModified of 0 and ends on the error icon.
        File file = new File(paths.get(position));
        // the modification time is the cache signature, so changed files are reloaded
        GlideProvider.with(context).load(file)
                .signature(new ObjectKey(file.lastModified()))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fitCenter()
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photos, parent, false);
        view.setOnClickListener(clickListener);
        return new PhotoHolder(view);
    }

    /**
     * Keeps the given list itself; later changes to it need another setPaths or notify call.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
