/*
 * Shows every entry of AppConstants.pendantIcons in a three-column RecyclerView, reusing the
 * zipper preview's layout, card view and spacing decoration. Tapping a card writes that card's
 * position under two preference keys and closes the screen, so SettingActivity and the lock screen
 * see the new index the next time they read it.
 */
package epoch.zip.lock.books.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import epoch.zip.lock.books.R;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.PrefsHelper;

/**
 * Grid of the pendant icons, laid out like ZipperPreviewActivity. A click saves the choice and
 * closes the screen.
 */
public class PendantPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The zipper screen's layout is reused, so the btn_back and zipper_recyclerview ids below
        // come from it.
        setContentView(R.layout.activity_zipper_preview);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The same count goes to both the layout manager and the decoration, so the gaps line up
        // with the columns.
        final int spanCount = 3;
        // 20 dp converted to pixels for this display's density; at density 3 it gives 60 pixels.
        int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics()));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.zipper_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.addItemDecoration(new ZipperPreviewActivity.GridSpacingDecoration(spanCount, spacing, true));
        recyclerView.setAdapter(new PendantAdapter());
    }

    class PendantAdapter extends RecyclerView.Adapter<PendantAdapter.PendantHolder> {

        @Override
        public PendantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PendantHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zipper_card_view, parent, false));
        }

        @Override
        public void onBindViewHolder(final PendantHolder holder, int position) {
            // The adapter position is the pendant index, the same number the lock screen passes to
            // getPendant.
            holder.thumbnail.setImageResource(AppConstants.pendantIcons[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(PendantPreviewActivity.this, "Pendant Set Successfully", Toast.LENGTH_SHORT).show();
                    // Stored as an int: SettingActivity and the lock screen read it with getInt.
                    PrefsHelper.putInt(PendantPreviewActivity.this, PrefsHelper.PENDANT_IMG, holder.getAdapterPosition());
                    // getAdapterPosition is read when the click happens, so a recycled holder
                    // reports the card that was actually tapped.
                    PrefsHelper.storeInt(PendantPreviewActivity.this, PrefsHelper.PENDENT_POS, holder.getAdapterPosition());
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the icon array itself, so every position onBindViewHolder
            // receives indexes inside it.
            return AppConstants.pendantIcons.length;
        }

        class PendantHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            PendantHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.zip_thumbnail);
            }
        }
    }
}
