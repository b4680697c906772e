/*
 * Lists teams by name, each with a color swatch tinted to the team's color, and sends all taps to
 * one caller listener. removeItem deletes a team from the caller's list and sets the global
 * PaxisApplication.initFlag.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.TeamModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {

    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView colorImage;

        public TeamViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvClassName);
            colorImage = view.findViewById(R.id.ivTeamColor);
        }

    }

    private List<TeamModel> teams;
    private final View.OnClickListener clickListener;

    public TeamAdapter(List<TeamModel> teams, View.OnClickListener clickListener) {
        this.teams = teams;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        holder.nameView.setText(teams.get(position).getName());
        // The team color is resolved using the row's context and applied as a color filter on the
        // swatch image.
        holder.colorImage.setColorFilter(teams.get(position).getTeamColor(holder.itemView.getContext()));
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_team, parent, false);
        view.setOnClickListener(clickListener);
        return new TeamViewHolder(view);
    }

    /**
     * Follows the same order as the student list: signal removal at the position, drop the entry
     * from the caller-owned list, then set initFlag to true.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        teams.remove(position);
        PaxisApplication.initFlag = true;
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

}
