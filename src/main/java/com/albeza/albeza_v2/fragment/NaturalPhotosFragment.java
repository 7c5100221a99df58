/*
 * Shows a merchant entry's uploaded document photos in a grid, and opens the edit activity when
 * the audit status is "3". newInstance stores the file list, the merchant type, the status and the
 * record in the arguments. onViewCreated reads them back, attaches a PapersGridAdapter and calls
 * loadPhotos. For the given merchant type, loadPhotos walks a fixed, ordered list of file-type
 * codes, copies the first matching file for each code with a label and a drawable, and hands the
 * result to the adapter. Tapping a cell opens CheckImageActivity with that cell's model.
 */
package com.albeza.albeza_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.albeza.albeza_v2.activity.CheckImageActivity;
import com.albeza.albeza_v2.activity.EditReceivingmerchantEntryActivity;
import com.albeza.albeza_v2.adapter.PapersGridAdapter;
import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2.view.ScrollGridView;
import com.albeza.albeza_v2_ytb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NaturalPhotosFragment extends ABBaseFragment implements View.OnClickListener {
    private AcqMerInfoModel merchantInfo;
    /**
     * The full list from the arguments, forwarded unchanged to the edit activity. papers holds the
     * filtered, relabelled subset that the grid shows.
     */
    private List<AcqMerFileInfoModel> fileInfoList;

    private ScrollGridView photoGrid;
    private PapersGridAdapter photoAdapter;
    private List<AcqMerFileInfoModel> papers;

    private Button editButton;

    private String auditStatus;

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List
     * implementation, and onViewCreated casts it back to ArrayList.
     */
    public static NaturalPhotosFragment newInstance(List<AcqMerFileInfoModel> fileInfoList,
                                                    String merchantType,
                                                    String auditStatus,
                                                    AcqMerInfoModel merchantInfo) {
        NaturalPhotosFragment fragment = new NaturalPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AcqMerInfoModel", merchantInfo);
        bundle.putString("merchant_type", merchantType);
        bundle.putString("audit_status", auditStatus);
        bundle.putSerializable("AcqMerFileInfoModelList", (Serializable) fileInfoList);
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化跟控件
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_naturalphotos, null);
        return mRoot;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        Bundle bundle = getArguments();
        merchantInfo = (AcqMerInfoModel) bundle.getSerializable("AcqMerInfoModel");
        // Read only here and passed straight to loadPhotos; no field keeps it.
        String merchantType = bundle.getString("merchant_type", "");
        auditStatus = bundle.getString("audit_status", "");
        fileInfoList = (ArrayList<AcqMerFileInfoModel>) bundle.getSerializable("AcqMerFileInfoModelList");

        photoGrid = (ScrollGridView) root.findViewById(R.id.gv_papers);
        editButton = (Button) root.findViewById(R.id.btn_edit);
        photoAdapter = new PapersGridAdapter(activity);
        photoGrid.setAdapter(photoAdapter);
        // The listener is a final field set when the instance is built, so it is already non-null
        // here.
        photoGrid.setOnItemClickListener(onItemClickListener);

        editButton.setOnClickListener(this);
        if (TextUtils.equals(auditStatus, "3")) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        // Runs after photoAdapter exists, because loadPhotos ends by filling it. fileInfoList must
        // be non-null here, since addPhoto calls size() on it.
        loadPhotos(fileInfoList, merchantType);

    }


    /**
     * Scans the list in order and adds only the first file whose type equals fileType, wrapped in
     * a new model with the given label and drawable. Later files of the same type are ignored, and
     * a code with no match adds nothing, so the grid closes up rather than leaving a gap. It
     * appends to papers, so papers must exist before the first call.
     */
    private void addPhoto(List<AcqMerFileInfoModel> modelList, String fileType, String fileName, int resId) {
        for (int i = 0; i < modelList.size(); i++) {
            AcqMerFileInfoModel temp = modelList.get(i);
            if (TextUtils.equals(temp.getFile_type(), fileType)) {
                AcqMerFileInfoModel model = new AcqMerFileInfoModel(temp, fileName, resId);
                papers.add(model);
                break;
            }
        }
    }

    private void loadPhotos(List<AcqMerFileInfoModel> fileModels, String merchantType) {
        // A new list on each call keeps repeated loads from piling up entries.
        papers = new ArrayList<>();
        // Type "1" asks for ten codes; any other value, null included, asks for thirteen, adding
        // 23, 28 and 29. The call order sets the cell order. For example, under type "1" a list
        // holding only types 13 and 9 yields two cells, 9 first and then 13.
        if (TextUtils.equals(merchantType, "1")) {
            addPhoto(fileModels, "9", "法人身份证正面", R.drawable.frsfzzm);
            addPhoto(fileModels, "10", "法人身份证反面", R.drawable.frsfzfm);
            addPhoto(fileModels, "11", "银行卡正面照片", R.drawable.yhkzm2);
            addPhoto(fileModels, "24", "银行卡反面照片", R.drawable.yhkfm);
            addPhoto(fileModels, "12", "营业执照扫描件", R.drawable.yyzzsmj);
            addPhoto(fileModels, "25", "受理银行协议书", R.drawable.yyzzsmj);
            addPhoto(fileModels, "26", "特约商户入网申请表", R.drawable.tyshrwsqb);
            addPhoto(fileModels, "13", "门头照", R.drawable.mtz2);
            addPhoto(fileModels, "14", "店内照", R.drawable.dnz2);
            addPhoto(fileModels, "27", "收银台照", R.drawable.sytz);
        } else {
            addPhoto(fileModels, "9", "法人身份证正面", R.drawable.frsfzzm);
            addPhoto(fileModels, "10", "法人身份证反面", R.drawable.frsfzfm);
            addPhoto(fileModels, "23", "开户许可证", R.drawable.khxkz);
            addPhoto(fileModels, "28", "授权委托书", R.drawable.sqwts);
            addPhoto(fileModels, "11", "银行卡正面照片", R.drawable.yhkzm2);
            addPhoto(fileModels, "24", "银行卡反面照片", R.drawable.yhkfm);
            addPhoto(fileModels, "12", "营业执照扫描件", R.drawable.yyzzsmj);
            addPhoto(fileModels, "25", "受理银行协议书", R.drawable.yyzzsmj);
            addPhoto(fileModels, "26", "特约商户入网申请表", R.drawable.tyshrwsqb);
            addPhoto(fileModels, "13", "门头照", R.drawable.mtz2);
            addPhoto(fileModels, "14", "店内照", R.drawable.dnz2);
            addPhoto(fileModels, "27", "收银台照", R.drawable.sytz);
            addPhoto(fileModels, "29", "租赁合同或产权证明", R.drawable.zlhthcqzm);
        }

        photoAdapter.replaceAll(papers);
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks the item up through the adapter, so the position maps to the order of papers
            // rather than to the original file list.
            AcqMerFileInfoModel model = (AcqMerFileInfoModel) parent.getAdapter().getItem(position);
            Intent intent = new Intent(activity, CheckImageActivity.class);
            intent.putExtra("NaturalPhotosInfo" , model);
            activity.startActivity(intent);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                // Same guard and same extras as the base-info screen: flag "1" plus the record and
                // the full file list.
                if (TextUtils.equals(auditStatus, "3")) {
                    Intent intent = new Intent(activity, EditReceivingmerchantEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantEntryFlag", "1");
                    bundle.putSerializable("AcqMerInfoModel", merchantInfo);
                    bundle.putSerializable("AcqMerFileInfoModelList", (Serializable) fileInfoList);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
        }

    }
}
