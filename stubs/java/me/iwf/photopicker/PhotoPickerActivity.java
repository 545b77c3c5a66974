package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in of the PhotoPicker library's picker screen: lists the images under the external
 * storage's Pictures and DCIM folders and the app's external files dir, newest first, and
 * answers RESULT_OK with the tapped one's path.
 */
public class PhotoPickerActivity extends Activity {

    private static final int THUMB_SIZE = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> images = new ArrayList<>();
        // The library gathers photos through the media store; this stub instead walks the Pictures
        // and DCIM folders and the app's external files folder itself, so only image files found
        // there are listed.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                images);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                images);
        findImages(getExternalFilesDir(null), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setPadding(24, 24, 24, 24);
        root.addView(empty);
        final ListView list = new ListView(this);
        list.setEmptyView(empty);
        list.setAdapter(new ImageAdapter(this, images));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A single tap answers at once with a one-entry list, where the library's picker
                // toggles a selection in a grid and answers only when the user confirms it.
                ArrayList<String> selected = new ArrayList<>();
                selected.add(((File) list.getItemAtPosition(position)).getAbsolutePath());
                Intent data = new Intent();
                data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private static void findImages(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file, out);
            } else if (name.matches(".*\\.(jpe?g|png|gif)")) {
                out.add(file);
            }
        }
    }

    /**
     * One row a file: a thumbnail decoded at about THUMB_SIZE pixels, and the file name.
     */
    private static class ImageAdapter extends ArrayAdapter<File> {

        ImageAdapter(Context context, List<File> images) {
            super(context, 0, images);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setPadding(16, 16, 16, 16);
                ImageView thumb = new ImageView(getContext());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(THUMB_SIZE, THUMB_SIZE));
                TextView name = new TextView(getContext());
                name.setPadding(24, 0, 0, 0);
                row.addView(name);
            }
            File file = getItem(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight)
                    / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            ((ImageView) row.getChildAt(0)).setImageBitmap(
                    BitmapFactory.decodeFile(file.getPath(), options));
            ((TextView) row.getChildAt(1)).setText(file.getName());
            return row;
        }
    }
}
