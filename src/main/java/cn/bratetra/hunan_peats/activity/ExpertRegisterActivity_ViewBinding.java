/*
 * Binds ExpertRegisterActivity's fifteen view fields by id in the source view and attaches
 * debounced click listeners to four of them, the head image and the three document labels, each of
 * which calls onViewClicked. These four clickable views are also kept in fields of this class so
 * unbind can remove their listeners after it nulls the target's fields. A binding can be unbound
 * only once.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.view.XRadioGroup;

public class ExpertRegisterActivity_ViewBinding implements Unbinder {
    private ExpertRegisterActivity target;

    /**
     * These hold the same views as the target's clickable fields, so the listeners can still be
     * removed after those fields are nulled.
     */
    private View ivHeadView;
    private View tvBooksView;
    private View tvCodesView;
    private View tvZBooksView;

    /**
     * Each lookup throws if its id is absent or the view has another type, and the quoted
     * description names the field in the error message.
     */
    public ExpertRegisterActivity_ViewBinding(final ExpertRegisterActivity target, View source) {
        this.target = target;

        View view;
        // A clickable view is first looked up as a plain View, then cast to the field's type and
        // kept here, so its listener can be detached later.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        ivHeadView = view;
        // The listener passes on the clicked view, so onViewClicked can switch on its id to choose
        // the request code.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
        target.tvMan = Utils.findRequiredViewAsType(source, R.id.tv_man, "field 'tvMan'", TextView.class);
        target.tvWoman = Utils.findRequiredViewAsType(source, R.id.tv_woman, "field 'tvWoman'", TextView.class);
        target.spAge = Utils.findRequiredViewAsType(source, R.id.sp_age, "field 'spAge'", Spinner.class);
        target.edCard = Utils.findRequiredViewAsType(source, R.id.ed_card, "field 'edCard'", EditText.class);
        target.spEdu = Utils.findRequiredViewAsType(source, R.id.sp_edu, "field 'spEdu'", Spinner.class);
        target.spRank = Utils.findRequiredViewAsType(source, R.id.sp_rank, "field 'spRank'", Spinner.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
        target.edUnit = Utils.findRequiredViewAsType(source, R.id.ed_unit, "field 'edUnit'", EditText.class);
        // corpRadio is the custom XRadioGroup whose checked-change listener initData sets.
        target.corpRadio = Utils.findRequiredViewAsType(source, R.id.corp_radio, "field 'corpRadio'", XRadioGroup.class);
        target.edOther = Utils.findRequiredViewAsType(source, R.id.ed_other, "field 'edOther'", EditText.class);
        // Each of the three document labels is wired the same way as the head image and leads to
        // its own request code in onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_books, "field 'tvBooks' and method 'onViewClicked'");
        target.tvBooks = Utils.castView(view, R.id.tv_books, "field 'tvBooks'", TextView.class);
        tvBooksView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_codes, "field 'tvCodes' and method 'onViewClicked'");
        target.tvCodes = Utils.castView(view, R.id.tv_codes, "field 'tvCodes'", TextView.class);
        tvCodesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ZBooks, "field 'tvZBooks' and method 'onViewClicked'");
        target.tvZBooks = Utils.castView(view, R.id.tv_ZBooks, "field 'tvZBooks'", TextView.class);
        tvZBooksView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ExpertRegisterActivity target = this.target;
        // A second call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.edName = null;
        target.tvMan = null;
        target.tvWoman = null;
        target.spAge = null;
        target.edCard = null;
        target.spEdu = null;
        target.spRank = null;
        target.edPhone = null;
        target.edUnit = null;
        target.corpRadio = null;
        target.edOther = null;
        target.tvBooks = null;
        target.tvCodes = null;
        target.tvZBooks = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the activity as target.
        ivHeadView.setOnClickListener(null);
        ivHeadView = null;
        tvBooksView.setOnClickListener(null);
        tvBooksView = null;
        tvCodesView.setOnClickListener(null);
        tvCodesView = null;
        tvZBooksView.setOnClickListener(null);
        tvZBooksView = null;
    }
}
