package com.albeza.albeza_v2.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.albeza.albeza_v2_ytb.R;

/**
 * A bottom popup with a province / city wheel, and a county wheel once setShowDistrict(true). Confirm
 * hands the picked area, as "province-city" (with "-county" when the county wheel shows), to the
 * AreaPickerListener; the caller reads the parts and dismisses.
 */
public class AddressPickerPopup extends PopupWindow implements View.OnClickListener {

    public interface AreaPickerListener {
        void onAreaPicked(String area);
    }

    private CityPicker cityPicker;
    private AreaPickerListener areaPickerListener;
    private boolean showDistrict;

    public AddressPickerPopup(Activity activity) {
        super(activity);
        View contentView = View.inflate(activity, R.layout.pop_address_picker, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Dims the screen behind the picker.
        setBackgroundDrawable(new ColorDrawable(0xb2000000));
        cityPicker = (CityPicker) contentView.findViewById(R.id.city_picker);
        cityPicker.setCountyVisible(false);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.layout).setOnClickListener(this);
    }

    public void setAreaPickerListener(AreaPickerListener listener) {
        this.areaPickerListener = listener;
    }

    /**
     * @param showDistrict whether the county wheel is shown
     */
    public void setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
        cityPicker.setCountyVisible(showDistrict);
    }

    public String getProvince() {
        return cityPicker.getProvinceSelected();
    }

    /**
     * The city, or the province where the province has no cities.
     */
    public String getCity() {
        return cityPicker.getCitySelected();
    }

    public String getDistrict() {
        return cityPicker.getCounySelected();
    }

    /**
     * The code of the picked county (at first, of the county shown by default).
     */
    public String getSelectedArea() {
        return cityPicker.getCity_code_string();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (areaPickerListener != null) {
                    areaPickerListener.onAreaPicked(showDistrict ? cityPicker.getCity_string() : getProvince() + "-" + getCity());
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
            case R.id.layout:
                dismiss();
                break;
            default:
                break;
        }
    }
}
