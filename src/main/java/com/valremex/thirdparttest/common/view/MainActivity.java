/*
 * Main screen with two tabs that share one area: a menu list built by BaseConfig for the user type
 * in the start Intent, and a Mine area holding MineFragment. The tab buttons only switch
 * visibility between the two, so each keeps its state. Tapping a menu row opens the screen chosen
 * by the row's index.
 */
package com.valremex.thirdparttest.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.BaseConfig;
import com.valremex.thirdparttest.common.model.SubTitleItem;
import com.valremex.thirdparttest.common.presenter.MinePresenter;
import com.valremex.thirdparttest.event.view.EventReportActivity;
import com.valremex.thirdparttest.event.view.HandleListActivity;
import com.valremex.thirdparttest.event.view.ReportHistoryActivity;

import java.util.List;

/**
 * Main screen: the menu rows of the user's type, and the Mine tab.
 */
public class MainActivity extends AppCompatActivity {
    private static final String USER_TYPE = "userType";

    private View mViewMenu;
    private View mLayoutMine;

    /**
     * Puts the user type in the Intent as an extra, where onCreate reads it back.
     */
    public static void start(Context context, int userType) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(USER_TYPE, userType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The user type decides which rows BaseConfig returns. A start without the extra falls
        // back to 0.
        recyclerView.setAdapter(new MenuAdapter(BaseConfig.getMainTitles(getIntent().getIntExtra(USER_TYPE, 0))));
        mViewMenu = recyclerView;
        mLayoutMine = findViewById(R.id.layout_mine);

        MineFragment mineFragment = new MineFragment();
        // MinePresenter's constructor attaches itself to the fragment, so the fragment is wired
        // before it is added.
        new MinePresenter(mineFragment, this);
        // Added once, into R.id.layout_mine; from then on, showMine only changes whether it is
        // visible.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_mine, mineFragment).commit();

        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMine(false);
            }
        });
        findViewById(R.id.tab_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMine(true);
            }
        });
    }

    /**
     * After each call exactly one of the two areas is visible: showMine(true) hides the menu, and
     * showMine(false) hides Mine.
     */
    private void showMine(boolean mine) {
        mLayoutMine.setVisibility(mine ? View.VISIBLE : View.GONE);
        mViewMenu.setVisibility(mine ? View.GONE : View.VISIBLE);
    }

    /**
     * Row 1 reports an event, row 2 lists the report history; rows 3 to 6 are handle lists.
     */
    private void openMenu(SubTitleItem item) {
        if (item.getIndex() == 1) {
            startActivity(new Intent(this, EventReportActivity.class));
        } else if (item.getIndex() == 2) {
            startActivity(new Intent(this, ReportHistoryActivity.class));
        } else {
            // Any index other than 1 or 2 lands here, and the handle list receives both the index
            // and the row's title.
            HandleListActivity.start(this, item.getIndex(), item.getTitle());
        }
    }

    /**
     * A non-static inner class, so a row click can call this activity's openMenu.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuView> {
        private List<SubTitleItem> mList;

        MenuAdapter(List<SubTitleItem> list) {
            mList = list;
        }

        @NonNull
        @Override
        public MenuView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MenuView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_main_menu, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MenuView holder, int position) {
            final SubTitleItem item = mList.get(position);
            holder.mViewIcon.setImageResource(item.getIcon());
            holder.mViewTitle.setText(item.getTitle());
            // The subtitle may still be null, and setText(null) shows an empty line.
            holder.mViewSubtitle.setText(item.getSubTitle());
            // The listener is replaced on every bind, so a recycled row opens the item it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class MenuView extends RecyclerView.ViewHolder {
            ImageView mViewIcon;
            TextView mViewTitle;
            TextView mViewSubtitle;

            MenuView(View itemView) {
                super(itemView);
                mViewIcon = itemView.findViewById(R.id.image_view);
                mViewTitle = itemView.findViewById(R.id.text_title);
                mViewSubtitle = itemView.findViewById(R.id.text_subtitle);
            }
        }
    }
}
