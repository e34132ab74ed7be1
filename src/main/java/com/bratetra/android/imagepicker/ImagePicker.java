/*
 * Keeps process-wide picking settings and the current selection in one lazily created instance,
 * read by the grid, crop and preview screens. Settings are plain fields with defaults such as
 * multi select, a limit of nine, cropping, a camera tile and an 800 by 800 crop output. Selection
 * changes go through addSelectedImageItem, which updates the list and then calls each registered
 * listener. The loader and the selection can be saved into a Bundle and restored under the same
 * keys.
 */
package com.bratetra.android.imagepicker;

import android.os.Bundle;

import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.loader.ImageLoader;
import com.bratetra.android.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择的全局设置与已选图片，单例。
 */
public class ImagePicker {
    private static ImagePicker instance;

    private boolean multiMode = true;    //图片选择模式
    /**
     * Read by the grid adapter, which refuses to check another image once this many are selected.
     */
    private int selectLimit = 9;         //最大选择图片数量
    private int captureLimit = 9;        //最大拍照数量
    private boolean crop = true;         //裁剪
    private boolean showCamera = true;   //显示相机
    private int jpegQuality = 100;       //拍照质量
    private CropImageView.Style style = CropImageView.Style.RECTANGLE; //裁剪框的形状
    private int focusWidth = 280;        //焦点框的宽度
    private int focusHeight = 280;       //焦点框的高度
    private int outPutX = 800;           //裁剪保存宽度
    private int outPutY = 800;           //裁剪保存高度
    private ImageLoader imageLoader;     //图片加载器
    /**
     * getSelectedImages returns this same list object, so callers see later changes.
     * restoreInstanceState replaces the object.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Created when the first listener registers; null means nobody is listening.
     */
    private List<ImageSelectionListener> selectionListeners;

    private ImagePicker() {
    }

    /**
     * Double-checked locking creates the instance once; later calls return it without taking the
     * lock.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public int getCaptureLimit() {
        return captureLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    /** 拍照质量，即 getJpegQuality() 读的值 */
    public void setQuality(int quality) {
        this.jpegQuality = quality;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    /**
     * Alias spelled outputX that forwards to setOutPutX, so both write the same field.
     */
    public void setOutputX(int outputX) {
        setOutPutX(outputX);
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setOutputY(int outputY) {
        setOutPutY(outputY);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    /**
     * contains uses ImageItem.equals, so a different object with the same path counts as selected.
     */
    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    public void clearSelectedImages() {
        // Clears without notifying listeners.
        selectedImages.clear();
    }

    /** 选中或取消一张图片，并通知监听者 */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // There is no duplicate check: adding an item that is already selected stores it
            // twice.
            selectedImages.add(item);
        } else {
            // remove matches by path through equals and drops only the first match.
            selectedImages.remove(item);
        }
        if (selectionListeners != null) {
            // Iterates over a copy, so a listener may register or unregister during the callback
            // without a ConcurrentModificationException.
            for (ImageSelectionListener l : new ArrayList<>(selectionListeners)) {
                l.onSelectionChanged(position, item, isAdd);
            }
        }
    }

    public void addOnImageSelectedListener(ImageSelectionListener l) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }
        selectionListeners.add(l);
    }

    public void removeOnImageSelectedListener(ImageSelectionListener l) {
        if (selectionListeners != null) {
            selectionListeners.remove(l);
        }
    }

    /** 进程被回收后恢复加载器与已选图片 */
    @SuppressWarnings("unchecked")
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Both values are restored only when the imageLoader key is present, as after
        // saveInstanceState wrote this Bundle. Otherwise the current state is kept.
        if (savedInstanceState.containsKey("imageLoader")) {
            imageLoader = (ImageLoader) savedInstanceState.getSerializable("imageLoader");
            selectedImages = (ArrayList<ImageItem>) savedInstanceState.getSerializable("selectedImages");
        }
    }

    public void saveInstanceState(Bundle outState) {
        // The keys must match those restoreInstanceState reads.
        outState.putSerializable("imageLoader", imageLoader);
        outState.putSerializable("selectedImages", selectedImages);
    }

    public interface ImageSelectionListener {
        void onSelectionChanged(int position, ImageItem item, boolean isAdd);
    }
}
