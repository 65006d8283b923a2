package com.valremex.thirdparttest.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.utils.TitleFragment;

/**
 * Screen made of a title (R.id.layout_title) above a content area (R.id.layout_container); the
 * subclass fills both, the title first.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initTitle();
        initContent();
    }

    public abstract void initTitle();

    public abstract void initContent();

    /**
     * Adds a title whose back goes back; with onConfirm it has a confirm button that runs it.
     */
    protected void addTitle(String title, final Runnable onConfirm) {
        TitleFragment fragment = TitleFragment.newInstance(title, true, onConfirm != null);
        fragment.setItemClickListener(new TitleFragment.OnItemClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onConfirm() {
                onConfirm.run();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.layout_title, fragment).commit();
    }

    /**
     * Runs loadMore each time the list is scrolled down to its end.
     */
    protected static void onScrolledToEnd(RecyclerView list, final Runnable loadMore) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore.run();
                }
            }
        });
    }

    /**
     * Inflates a layout into the content area.
     */
    protected void addContent(int layout) {
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.layout_container), true);
    }
}
