/*
 * Villager picker for one department; the chosen villager goes back to the caller through
 * setResult. Two presenters serve the screen. SelectExtraPresenter loads the villager list for
 * this activity, and VillagerInfoPresenter adds a new villager through the inner VillagerView.
 * After a successful add, the form is cleared and the list is loaded again, so the new name
 * appears among the choices.
 */
package com.valremex.thirdparttest.event.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.SelectExtraAdapter;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.event.presenter.SelectExtraContrast;
import com.valremex.thirdparttest.event.presenter.SelectExtraPresenter;
import com.valremex.thirdparttest.event.presenter.VillagerInfoContrast;
import com.valremex.thirdparttest.event.presenter.VillagerInfoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a villager of a department, or adds one there first; returns "villagerId" and
 * "villagerName".
 */
public class SelectExtraActivity extends AbsBaseActivity implements SelectExtraContrast.View {
    private static final String DEPARTMENT_ID = "departmentId";

    private SelectExtraContrast.Presenter mPresenter;
    private List<SelectItem> mVillagers = new ArrayList<>();
    private SelectExtraAdapter mAdapter;
    /**
     * Read once from the intent in initContent. It is used both to list the villagers and as the
     * department a new villager is added to.
     */
    private String mDepartmentId;

    /**
     * Starts this screen for a result. When a villager is picked, the caller's onActivityResult
     * receives requestCode together with villagerId and villagerName.
     */
    public static void newInstance(String departmentId, int requestCode, Activity activity) {
        Intent starter = new Intent(activity, SelectExtraActivity.class);
        starter.putExtra(DEPARTMENT_ID, departmentId);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void initTitle() {
        addTitle("请选择用户姓名", null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.activity_select_extra);
        mDepartmentId = getIntent().getStringExtra(DEPARTMENT_ID);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectExtraAdapter(mVillagers);
        mAdapter.setOnItemClickListener(new SelectExtraAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectItem item) {
                // Picking a row ends the screen at once with that row's id and name.
                setResult(RESULT_OK, new Intent().putExtra("villagerId", item.getId()).putExtra("villagerName", item.getName()));
                finish();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The add form has its own view object so that VillagerInfoPresenter can work alongside
        // this activity's own contract. It is final so the click listener below can use it.
        final VillagerView villagerView = new VillagerView();
        new VillagerInfoPresenter(villagerView, this);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is read at click time; VillagerView reads the phone field itself.
                villagerView.addVillager(((EditText) findViewById(R.id.edit_first)).getText().toString());
            }
        });
        // getVillages on the next line depends on this constructor having filled mPresenter
        // through setPresenter.
        new SelectExtraPresenter(this, this);
        mPresenter.getVillages(mDepartmentId);
    }

    @Override
    public void showExtraS(List<SelectItem> villages) {
        // Replaces the whole list instead of appending, so a reload after an add shows each
        // villager once.
        mVillagers.clear();
        mVillagers.addAll(villages);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(SelectExtraContrast.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The add-villager part of the screen: the name and phone fields above the list.
     */
    private class VillagerView implements VillagerInfoContrast.View {
        private VillagerInfoContrast.Presenter mVillagerPresenter;

        @Override
        public void addVillager(String villager) {
            // Only the name is checked. The phone is sent as typed, which may be empty.
            if (TextUtils.isEmpty(villager)) {
                showError("姓名不能为空");
                return;
            }
            String phone = ((EditText) findViewById(R.id.edit_second)).getText().toString();
            // The villager is added to the same department whose list is shown.
            mVillagerPresenter.addVillager(mDepartmentId, villager, phone);
        }

        @Override
        public void addSuccess() {
            showError("添加成功");
            ((EditText) findViewById(R.id.edit_first)).setText("");
            ((EditText) findViewById(R.id.edit_second)).setText("");
            // Reloads the list so the new villager can be picked right away.
            mPresenter.getVillages(mDepartmentId);
        }

        @Override
        public void showError(String error) {
            // Errors from both presenters end up as the same toast.
            SelectExtraActivity.this.showError(error);
        }

        @Override
        public void setPresenter(VillagerInfoContrast.Presenter presenter) {
            mVillagerPresenter = presenter;
        }
    }
}
