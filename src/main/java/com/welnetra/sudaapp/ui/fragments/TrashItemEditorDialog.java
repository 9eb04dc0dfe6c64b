/*
 * Lets the user add or edit one trash item in a bottom sheet, with a quantity field and two popup
 * pickers for type and unit whose rows come from the item's config. The factory methods hand in
 * the item and the listener, and onViewCreated binds the item to the layout and wires the buttons.
 * Each picker writes its chosen id straight into the item and onto its button's tag. Save checks
 * the quantity text and both tags, sets the quantity and passes the same item instance to the
 * listener. Delete asks for confirmation first.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.FragmentTrashItemEditorBinding;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

/**
 * Bottom sheet that adds or edits one TrashItem and reports save, delete or cancel to the
 * listener. Its fields are set only by getInstance; the no-arg constructor leaves them null, so a
 * dialog the system recreates (rotation, process restore) closes itself in onCreate.
 */
public class TrashItemEditorDialog extends BottomSheetDialogFragment {

    /**
     * Save and remove receive the very item the dialog was editing; onCloseDialog is called only
     * from the cancel button, not when the sheet is closed any other way.
     */
    public interface TrashItemEditorListener {
        void onSaveTrashItem(TrashItem trashItem);
        void onRemoveTrashItem(TrashItem trashItem);
        void onCloseDialog();
    }

    /**
     * Set in onCreateView; every later method reaches the views through it, so none of them may
     * run before the view exists.
     */
    FragmentTrashItemEditorBinding binding;

    /**
     * Edited in place: the pickers and save write into this object, which is also the one handed
     * back to the listener.
     */
    TrashItem trashItem;
    TrashItemEditorListener listener;

    /**
     * Starts a new empty item with the config stored in shared preferences, so the pickers have
     * type and unit lists to show.
     */
    public static TrashItemEditorDialog getInstance(TrashItemEditorListener listener) {
        TrashItemEditorDialog fragment = new TrashItemEditorDialog();
        fragment.trashItem = new TrashItem();
        fragment.trashItem.setConfig(SUDASharedPreferences.getTrashConfig());
        fragment.listener = listener;

        return fragment;
    }

    /**
     * Edits the given item itself; its own config is kept when present and only filled from shared
     * preferences when null.
     */
    public static TrashItemEditorDialog getInstance(TrashItem trashItem, TrashItemEditorListener listener) {
        TrashItemEditorDialog fragment = new TrashItemEditorDialog();
        fragment.trashItem = trashItem;
        if (trashItem.getConfig() == null) fragment.trashItem.setConfig(SUDASharedPreferences.getTrashConfig());
        fragment.listener = listener;

        return fragment;
    }

    public TrashItemEditorDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.SharerDialog);
        if (listener == null) {
            // Recreated by the system: the item and the listener belonged to the screen that is
            // gone, so the sheet leaves without a view.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTrashItemEditorBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.tvTrashAction.setText(trashItem.isNew() ? R.string.trash_item_editor_add_item_title : R.string.trash_item_editor_edit_item_title);

        // set current types to select, if edit function
        if (!trashItem.isNew()) {
            // Seeding the tags with the stored ids lets save pass its tag checks for an edited
            // item without reopening either picker; a new item starts with null tags, so both must
            // be picked.
            binding.btnUnitValue.setTag(trashItem.getTrashUnitObjectId());
            binding.btnTypeValue.setTag(trashItem.getTrashTypeObjectId());
        }

        // Prepare data binding
        binding.setTrashItem(trashItem);

        binding.btnCancel.setOnClickListener(v -> justCloseDialog());

        binding.btnSave.setOnClickListener(v -> saveTrashItem());

        binding.btnDelete.setOnClickListener(v -> deleteTrashItem());

        ListPopupWindow listPopupWindowType = initializeListPopupMenuType(binding.btnTypeValue);
        binding.btnTypeValue.setOnClickListener(v -> listPopupWindowType.show());
        binding.btnTypeValue.setSelected(true);

        ListPopupWindow listPopupWindowUnit = initializeListPopupMenuUnit(binding.btnUnitValue);
        binding.btnUnitValue.setOnClickListener(v -> listPopupWindowUnit.show());
        binding.btnUnitValue.setSelected(true);
    }

    private void justCloseDialog() {
        listener.onCloseDialog();
        dismiss();
    }

    /**
     * Checks all three inputs before deciding, so every bad field shows its error at once and a
     * corrected field has its error cleared. The item is changed and the sheet closed only when
     * all pass. For example, text "2.5" with both tags set stores 2.5 and saves; empty text with
     * no type tag marks both the quantity field and the type button.
     */
    private void saveTrashItem() {
        boolean isValidInput = true;
        // Empty text, or text that is no number (such as a lone decimal separator), is an error.
        Double quantity = null;
        try {
            quantity = Double.parseDouble(binding.tilQuantityValue.getEditText().getText().toString());
            binding.tilQuantityValue.setError(null);
        } catch (NumberFormatException e) {
            binding.tilQuantityValue.setError("Error");
            isValidInput = false;
        }

        // The tag comes either from the edited item or from a picker click, so null means no type
        // has been chosen yet.
        if (binding.btnTypeValue.getTag() == null) {
            binding.btnTypeValue.setError("Error");
            isValidInput = false;
        } else {
            binding.btnTypeValue.setError(null);
        }

        if (binding.btnUnitValue.getTag() == null) {
            binding.btnUnitValue.setError("Error");
            isValidInput = false;
        } else {
            binding.btnUnitValue.setError(null);
        }
        
        if (isValidInput) {
            // Only the quantity is set here; the type and unit ids were already written to the
            // item when they were picked.
            trashItem.setQuantity(quantity);
            listener.onSaveTrashItem(trashItem);
            dismiss();
        }
    }

    private void deleteTrashItem() {
        // Cancelling the confirmation leaves the editor open; only the positive button removes the
        // item and closes the sheet.
        new MaterialDialog.Builder(getContext())
                .title(R.string.trash_section_delete_all_title)
                .content(R.string.trash_item_editor_delete_message)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onRemoveTrashItem(trashItem);
                        dismiss();
                    }
                })
                .show();
    }

    private ListPopupWindow initializeListPopupMenuType(View anchorView) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext(), null, R.attr.listPopupWindowStyle);

        // Rows come from the item's own config, where a click is resolved too, so a position picks
        // that row's id.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.trash_popup_item, trashItem.getConfig().getTrashTypesStrings());
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.setDropDownGravity(Gravity.END);
        // The popup takes the width of its widest row rather than the anchor's width.
        listPopupWindow.setContentWidth(measureContentWidth(adapter));

        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            ((MaterialButton) anchorView).setText(adapter.getItem(position));
            trashItem.setTrashTypeObjectId(trashItem.getConfig().getTrashTypes().get(position).getTrashTypeObjectId());
            listPopupWindow.dismiss();
            anchorView.setSelected(true);
            // The tag is what save checks, while the item field is what the listener receives, so
            // both are set on every pick.
            anchorView.setTag(trashItem.getConfig().getTrashTypes().get(position).getTrashTypeObjectId());
        });

        return listPopupWindow;
    }

    private ListPopupWindow initializeListPopupMenuUnit(View anchorView) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext(), null, R.attr.listPopupWindowStyle);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.trash_popup_item, trashItem.getConfig().getTrashUnitsStrings());
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.setDropDownGravity(Gravity.END);
        listPopupWindow.setContentWidth(measureContentWidth(adapter));

        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            ((MaterialButton) anchorView).setText(adapter.getItem(position));
            // Works like the type picker: the unit id goes into the item at once and onto the tag
            // that save checks.
            trashItem.setTrashUnitObjectId(trashItem.getConfig().getTrashUnits().get(position).getTrashUnitObjectId());
            listPopupWindow.dismiss();
            anchorView.setSelected(true);
            anchorView.setTag(trashItem.getConfig().getTrashUnits().get(position).getTrashUnitObjectId());
        });

        return listPopupWindow;
    }

    /**
     * Lays out each adapter row with no size limit and returns the widest measured width in
     * pixels; an empty adapter gives 0. For rows 120, 180 and 90 px wide, maxWidth goes 120, 180,
     * 180 and 180 is returned.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // A row view may only be reused for rows of the same view type, so a change of type
            // drops the view held.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // Created once, lazily, to give getView a parent to inflate against; it is never
            // attached to the screen.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getContext());
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

}
