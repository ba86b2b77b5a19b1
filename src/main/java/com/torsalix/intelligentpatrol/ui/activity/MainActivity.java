package com.torsalix.intelligentpatrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.model.TempTask;
import com.torsalix.intelligentpatrol.ui.fragment.ContactsFragment;
import com.torsalix.intelligentpatrol.ui.fragment.HomeFragment;
import com.torsalix.intelligentpatrol.ui.fragment.MineFragment;
import com.torsalix.intelligentpatrol.ui.fragment.UploadFragment;

import de.greenrobot.event.EventBus;

/**
 * 主界面: 首页、通讯录、上报、我的四个标签, 切换时隐藏/显示对应的Fragment
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRgTab;
    private Fragment[] mFragments;
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments = new Fragment[]{new HomeFragment(), new ContactsFragment(),
                new UploadFragment(), new MineFragment()};
        // 全部添加, 只显示首页; 之后切换只隐藏/显示, 各Fragment在onHiddenChanged中刷新
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            transaction.add(R.id.fl_content, mFragments[i]);
            if (i != 0) {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(this);
        postTempTask(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        postTempTask(intent);
    }

    /**
     * 临时任务(推送类型1)以粘性事件交给首页地图
     */
    private void postTempTask(Intent intent) {
        TempTask tempTask = intent.getParcelableExtra("data");
        if (tempTask != null) {
            mRgTab.check(R.id.rb_home);
            EventBus.getDefault().postSticky(tempTask);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        getSupportFragmentManager().beginTransaction().hide(mFragments[mCurrentIndex])
                .show(mFragments[index]).commit();
        mCurrentIndex = index;
    }
}
