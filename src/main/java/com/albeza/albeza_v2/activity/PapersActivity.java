/*
 * Drives the first step of completing the profile: one grid cell per required document image.
 * initListener loads the saved PaperFile list, sorts it by numeric itemId and shows it; tapping a
 * cell opens ChooseImageActivity with that paper's details and its list position as request code.
 * onActivityResult writes the returned filePath into the paper at that position. The next button
 * requires a path on every paper, saves the list under the same key, marks step one done and moves
 * on to BasicDataActivity.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.albeza.albeza_v2.adapter.PaperFileAdapter;
import com.albeza.albeza_v2.model.PaperFile;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2.view.ScrollGridView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 完善资料步骤一  填写资料
 */
public class PapersActivity extends ABBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TitleBar.TitleLeftClickListener{
    private ScrollGridView gridView;
    private Button nextButton;
    private TitleBar titleBar;
    private List<PaperFile> papers = new ArrayList<>();
    private PaperFileAdapter adapter;
    private PaperFile currentPaper;
    private String filePath;

    @Override
    protected void initView() {
        gridView = (ScrollGridView) findView(R.id.gv_papers);
        nextButton = (Button) findView(R.id.btn_papers_next);
        titleBar = (TitleBar) findView(R.id.tb_paper);

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        adapter = new PaperFileAdapter(this);
        papers= SharedPrefsHelper.getList("PaperFile");//用户上传的证件资料
        // 用list中的itemId 小-》大 排序
        Collections.sort(papers, new Comparator<PaperFile>() {

            @Override
            public int compare(PaperFile arg0, PaperFile arg1) {
                // Ids are compared as integers, so "10" sorts after "9"; a non-numeric itemId
                // makes Integer.valueOf throw NumberFormatException.
                Integer id0 = Integer.valueOf(arg0.getItemId());
                Integer id1 = Integer.valueOf(arg1.getItemId());
                return id0.compareTo(id1);
            }
        });
        adapter.replaceAll(papers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存证件资料，并 自动跳转到下个页面【点击完成的时候如果证件资料图片未填写完，提交不进入下一步，并提示用户照片未上传】
            case R.id.btn_papers_next:
                savePapers();
                break;
        }
    }

    public void savePapers() {
        long startTime = System.currentTimeMillis();
        Intent intent = new Intent();
        for (int i = 0; i < papers.size(); i++) {
            String url = papers.get(i).getFilePath();
            String name = papers.get(i).getTipName();
            // Only a null path counts as missing; the first missing paper stops the save and its
            // name appears in the toast.
            if (url == null) {
                showToast("请上传" + name + " 的证件资料");
                setResult(RESULT_OK, intent);
                return;
            }
        }
        // 打印日志
        Log.d("paper", "图片耗时1:" + (System.currentTimeMillis() - startTime) / 1000
                + "秒");
        // 持久化List<PaperFile> 集合
        SharedPrefsHelper.putList(papers,"PaperFile");
        // The list has just been stored under the "PaperFile" key read in initListener, so the
        // chosen paths come back on the next visit.
        StepStatusHolder.getInstance().setStatusOne("已完成");
        ActivityNavigator.navigate(this,BasicDataActivity.class, null, 0);
        finish();
        // 打印日志
        Log.d("paper", "图片耗时2:" + (System.currentTimeMillis() - startTime) / 1000
                + "秒");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without a filePath extra leaves the paper unchanged but still refreshes the
        // grid.
        if( resultCode==RESULT_OK ){
            if( data!=null ) {
                filePath = data.getStringExtra("filePath");
                if (filePath != null) {
                    // requestCode is the list position passed to startActivityForResult in onItemClick.
                    // The order of papers must not change while the chooser is open.
                    currentPaper = papers.get(requestCode);
                    currentPaper.setFilePath(filePath);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选择相册方法 备选
        SharedPrefsHelper.putValue("isShow",true);
        currentPaper = papers.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("num", position);
        bundle.putString("photo", currentPaper.getPhoto());// 该证件资料的示例图片
        bundle.putString("tipName", currentPaper.getTipName());     // 该证件资料的上传提示名称
        bundle.putString("remark", currentPaper.getRemark());
        bundle.putString("filePath", currentPaper.getFilePath());  // 该证件资料上传图片的路径
        bundle.putString("itemId", currentPaper.getItemId());    // 该证件资料的标志ID
        // The position doubles as request code so onActivityResult can find the same paper again.
        startActivityForResult(ChooseImageActivity.class, bundle, position);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeated events go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        SharedPrefsHelper.putValue("isShow",false);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_papers;
    }
}
