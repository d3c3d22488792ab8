/*
 * Binds a list of ContestInfo entries to rows of result_layout. Each row shows a rank taken from
 * the list position, a masked referral id and the invite count. PostViewHolder looks up the three
 * text views once per row. onBindViewHolder then fills them from the list at that position, so the
 * list must already be in rank order when it is passed in.
 */
package com.dalletra.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.model.ContestInfo;

import java.util.ArrayList;

public class ContestLBAdapter extends RecyclerView.Adapter {

    /**
     * The list reference passed by the activity is stored as given, and getItemCount reads its
     * size.
     */
    ArrayList<ContestInfo> leaders;
    Context context;


    public ContestLBAdapter(Context context, ArrayList<ContestInfo> leaders) {
        this.context = context;
        this.leaders = leaders;
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public TextView n_newHead;
        public TextView n_newText;
        public TextView counts;

        public PostViewHolder(View itemView) {
            super(itemView);

            n_newHead = (TextView) itemView.findViewById(R.id.textView3);
            n_newText = (TextView) itemView.findViewById(R.id.textView4);
            counts = (TextView) itemView.findViewById(R.id.textView5);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_layout, parent, false);

        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both fonts are loaded from assets again on every bind.
        Typeface face1 = Typeface.createFromAsset(context.getAssets(), "font1.ttf");
        Typeface face2 = Typeface.createFromAsset(context.getAssets(), "font2.ttf");

        ((PostViewHolder) holder).n_newHead.setTypeface(face1);
        ((PostViewHolder) holder).n_newText.setTypeface(face1);

        ((PostViewHolder) holder).n_newHead.setText("Rank " + (position + 1));

        // Position 0 is shown as "Rank 1". The list order decides the ranks, so the caller sorts
        // it before creating the adapter.
        String id = leaders.get(position).getReferralid();

        // Shows only the first four characters followed by "****": "abcd1234" becomes "abcd****".
        // Ids must be at least four characters long, or substring throws.
        String s = id.substring(0, 4);

        ((PostViewHolder) holder).n_newText.setText(s + "****");

        ((PostViewHolder) holder).counts.setText("Invites: "+leaders.get(position).getInvitecounts());

    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }
}
