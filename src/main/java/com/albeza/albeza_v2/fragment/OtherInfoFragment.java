/*
 * Fills a read-only form with merchant data taken from the host activity, which must be a
 * DataDetailsActivity or the casts fail. onCreateView inflates the layout, binds the views and
 * then calls loadData. loadData fetches three things from the host: photo items, which it sorts by
 * numeric id and places in a CertFileAdapter; base info, which fills and locks the name and type
 * fields; and extra items, which it walks, switching on each id to fill the account type, account
 * name, masked card and ID numbers, address and area rows. The grid receives the adapter last.
 */
package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.activity.DataDetailsActivity;
import com.albeza.albeza_v2.adapter.CertFileAdapter;
import com.albeza.albeza_v2.view.ScrollGridView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;

import java.util.Arrays;
import java.util.Comparator;

public class OtherInfoFragment extends ABBaseFragment{

    private static OtherInfoFragment instance;

    private View rootView;

    private ScrollGridView photoGrid;

    private LabelEditText legalPerson,
            legalId,
            bisInfoMerchantName,
            bisInfoAddDetail,
            settleAccountName,
            settleAccountNumber;

    private LeftRightText settleAccountBank,
            settleAccountZh,
            settleAccountArea;

    private HorizontalItemView bisInfoArea,
            bisInfoMerchantType,
            bisInfoMerchantIndustry;

    private RadioGroup accountTypeGroup;

    private CertFileAdapter dictAdapter;

    /**
     * Extra items, each routed to one view by its id in loadData.
     */
    private SubmitProto.AccountItem[] dataItems;
    private SubmitProto.MerchantInfo2 info;

    /**
     * The item the loop in loadData is currently handling; it is not read anywhere else.
     */
    private SubmitProto.AccountItem currentItem;
    /**
     * Photo items; Arrays.sort reorders this array itself.
     */
    private SubmitProto.AccountItem[] items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the container for layout params but does not attach; the fragment
        // framework adds the returned view.
        rootView = inflater.inflate(R.layout.fragment_others_info, container, false);

        // bindViews must run before loadData, because loadData writes into the bound views.
        bindViews();

        loadData();

        return rootView;
    }

    private void bindViews() {
        photoGrid = (ScrollGridView) rootView.findViewById(R.id.gv_papers);

        legalPerson = (LabelEditText) rootView.findViewById(R.id.let_legal_person);
        legalId = (LabelEditText) rootView.findViewById(R.id.let_legal_id);
        bisInfoMerchantName = (LabelEditText) rootView.findViewById(R.id.let_bisInfo_merchant_name);
        bisInfoAddDetail = (LabelEditText) rootView.findViewById(R.id.let_bisInfo_add_detail);
        settleAccountName = (LabelEditText) rootView.findViewById(R.id.let_settle_account_name);
        settleAccountNumber = (LabelEditText) rootView.findViewById(R.id.let_settle_account_number);
        settleAccountBank = (LeftRightText) rootView.findViewById(R.id.lrt_settle_account_bank);
        // This row is hidden, and loadData never fills it.
        settleAccountBank.setVisibility(View.GONE);
        settleAccountZh = (LeftRightText) rootView.findViewById(R.id.lrt_settle_account_zh);
        settleAccountZh.getRTextView().setLines(2);
        settleAccountArea = (LeftRightText) rootView.findViewById(R.id.lrt_settle_account_area);

        bisInfoArea = (HorizontalItemView) rootView.findViewById(R.id.hiv_bisInfo_area);
        bisInfoMerchantType = (HorizontalItemView) rootView.findViewById(R.id.hiv_bisInfo_merchant_type);
        bisInfoMerchantIndustry = (HorizontalItemView) rootView.findViewById(R.id.hiv_bisInfo_merchant_industry);

        accountTypeGroup = (RadioGroup) rootView.findViewById(R.id.rgp_into_account_type);

    }

    private void loadData() {
        Log.d("devtag", "OtherInfoFragment");
        // Each cast throws ClassCastException if the host is not a DataDetailsActivity.
        items = ((DataDetailsActivity) getActivity()).getPhotos();
        info = ((DataDetailsActivity) getActivity()).getBaseInfo();
        dataItems = ((DataDetailsActivity) getActivity()).getExtraPhotos();
        if (items != null) {
            // sort by numeric id
            Arrays.sort(items, new Comparator<SubmitProto.AccountItem>() {
                @Override
                public int compare(SubmitProto.AccountItem a1, SubmitProto.AccountItem a2) {
                    return compareByIndex(a1, a2);
                }

                public int compareByIndex(SubmitProto.AccountItem a1, SubmitProto.AccountItem a2) {
                    // Ids are compared as integers, so "2" sorts before "10", unlike string order;
                    // an id that is not a number throws NumberFormatException.
                    return Integer.valueOf(a1.id).compareTo(Integer.valueOf(a2.id));
                }
            });

            // The adapter is created only when items is non-null; otherwise dictAdapter stays null
            // and the grid is given a null adapter at the end.
            dictAdapter = new CertFileAdapter(getActivity());
            dictAdapter.addAll(Arrays.asList(items));
        }

        if (info != null) {
            legalPerson.setEditContent(info.legalPerson);
            // Each field copied from the base info is locked against editing.
            legalPerson.setEnableEdit(false);

            bisInfoMerchantName.setEditContent(info.merchantName);
            bisInfoMerchantName.setEnableEdit(false);
            bisInfoMerchantType.setRightText(info.merchantType);
            bisInfoMerchantType.setRightIconVisible(false);

            bisInfoMerchantIndustry.setRightText(info.industry);
        }

        if (dataItems != null) {
            for (int i = 0; i < dataItems.length; i++) {
                Log.d("devtag", " id: " + dataItems[i].id);

                // The id string decides which view receives content; ids that are not listed, and
                // "5", change nothing.
                this.currentItem = dataItems[i];
                switch (this.currentItem.id) {
                    case "1":
                        // "对公" clicks child 1 and disables child 0, and "对私" does the reverse, so
                        // the choice cannot be changed by hand; any other content leaves both
                        // buttons as laid out.
                        switch (this.currentItem.content) {
                            case "对公":
                                accountTypeGroup.getChildAt(1).performClick();
                                accountTypeGroup.getChildAt(0).setEnabled(false);
                                break;
                            case "对私":
                                accountTypeGroup.getChildAt(0).performClick();
                                accountTypeGroup.getChildAt(1).setEnabled(false);
                                break;
                        }
                        break;
                    case "2"://开户姓名
                        settleAccountName.setEditContent(this.currentItem.content);
                        settleAccountName.setEnableEdit(false);
                        break;
                    case "3"://银行卡号
                        // Keeps only the last four characters behind twelve asterisks, e.g.
                        // "1234567812345678" becomes "************5678". Content shorter than four
                        // characters makes substring throw StringIndexOutOfBoundsException.
                        if (!TextUtils.isEmpty(this.currentItem.content)) {
                            String text = "************";
                            String cardNo = this.currentItem.content.substring(this.currentItem.content.length() - 4);
                            text = text + cardNo;
                            settleAccountNumber.setEditContent(text);
                            settleAccountNumber.setEnableEdit(false);
                        }
                        break;
                    case "4":
                        settleAccountZh.setRightText(this.currentItem.content);
                        break;
                    case "5":
                        break;
                    case "6"://身份证
                        // Same masking as the card number, but with fourteen asterisks, e.g.
                        // "110101199001011234" becomes "**************1234". Content shorter than
                        // four characters throws in the same way.
                        if (!TextUtils.isEmpty(this.currentItem.content)) {
                            String idCard = "**************";
                            String id = this.currentItem.content.substring(this.currentItem.content.length() - 4);
                            idCard = idCard + id;
                            legalId.setEditContent(idCard) ;
                            legalId.setEnableEdit(false);
                        }
                        break;
                    case "7"://"商户地址"
                        // With three or more parts, the first two form the area and the third the
                        // detail, e.g. "A-B-C" gives area "AB" and detail "C". Two parts give the
                        // area and the detail. A single part fills the area and clears the detail.
                        String[] result = this.currentItem.content.split("-");
                        // Parts after the third are dropped. Since split removes trailing empty
                        // strings, both "A-" and "" give a single part, so the area gets "A" or ""
                        // and the detail is cleared.
                        if (result.length > 2) {
                            bisInfoArea.setRightText(result[0] + result[1]);
                            bisInfoAddDetail.setEditContent(result[2]);
                        } else if (result.length == 1) {
                            bisInfoArea.setRightText(result[0]);
                            bisInfoAddDetail.setEditContent("");
                        } else {
                            bisInfoArea.setRightText(result[0]);
                            bisInfoAddDetail.setEditContent(result[1]);
                        }
                        // After any branch, the area row loses its right icon and the detail field
                        // is locked.
                        bisInfoArea.setRightIconVisible(false);

                        bisInfoAddDetail.setEnableEdit(false);
                        break;
                    case "15":
                        settleAccountArea.setRightText(this.currentItem.content);
                        break;

                    default:
                        break;
                }
            }
        }

        // Set after the loop, so the grid shows the sorted photo items; the extra items only fill
        // text views.
        photoGrid.setAdapter(dictAdapter);
    }


}
