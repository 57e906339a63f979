/*
 * Screen where the user picks default weight and height units, stored through SPUtils under
 * DEFAULT_WEIGHT_UNIT and USER_HEIGHT_UNIT. onCreate binds the views, preselects the saved units
 * and tracks changes in two fields. Only the OK button writes them, returns RESULT_OK and closes,
 * and the back key is ignored.
 */
package com.raltazo.iweight.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.UtilsSundry;

public class SetDefaultUnitActivity extends AppCompatActivity {

    @BindView(R.id.rg_weight_unit)
    RadioGroup rgWeightUnit;
    @BindView(R.id.rg_height_unit)
    RadioGroup rgHeightUnit;
    @BindView(R.id.rb_weight_jin)
    RadioButton rbWeightJin;
    @BindView(R.id.rb_weight_lb)
    RadioButton rbWeightLb;
    @BindView(R.id.rb_weight_st)
    RadioButton rbWeightSt;
    @BindView(R.id.btn_ok)
    Button okBtn;

    private Unbinder unbinder;

    private int mWeiUnit;
    private int mHeiUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_unit);

        unbinder = ButterKnife.bind(this);

        // The jin button is hidden when UtilsSundry.isInChina returns false, but it stays a child
        // of the group, so index 3 still reaches it when preselecting.
        if (!UtilsSundry.isInChina(this)){
            rbWeightJin.setVisibility(View.GONE);
        }

        // Both start at the saved units (0, kg and cm, when none is saved). Weight codes are 0 kg,
        // 1 lb, 2 st, 3 jin; height codes are 0 cm, 1 inch, in the order of the radio buttons.
        mWeiUnit = (int) SPUtils.get(this, "DEFAULT_WEIGHT_UNIT", 0);
        mHeiUnit = (int) SPUtils.get(this, "USER_HEIGHT_UNIT", 0);
        rgWeightUnit.check(rgWeightUnit.getChildAt(mWeiUnit).getId());
        rgHeightUnit.check(rgHeightUnit.getChildAt(mHeiUnit).getId());
        // Maps each button id back to its code; an id not listed leaves the field unchanged.
        rgWeightUnit.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_weight_kg:
                    mWeiUnit = 0;
                    break;
                case R.id.rb_weight_lb:
                    mWeiUnit = 1;
                    break;
                case R.id.rb_weight_st:
                    mWeiUnit = 2;
                    break;
                case R.id.rb_weight_jin:
                    mWeiUnit = 3;
                    break;
            }
        });

        rgHeightUnit.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_height_cm:
                    mHeiUnit = 0;
                    break;
                case R.id.rb_height_inch:
                    mHeiUnit = 1;
                    break;
            }
        });
    }

    @OnClick(R.id.btn_ok)
    void onClink() {
        // Both fields are saved even if unchanged, and the caller receives RESULT_OK.
        SPUtils.put(this, "DEFAULT_WEIGHT_UNIT", mWeiUnit);
        SPUtils.put(this, "USER_HEIGHT_UNIT", mHeiUnit);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate ended before the bind call; unbinding clears the bound
        // view fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
