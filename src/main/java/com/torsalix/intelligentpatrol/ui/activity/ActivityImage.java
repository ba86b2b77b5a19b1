package com.torsalix.intelligentpatrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torsalix.intelligentpatrol.R;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * 查看大图. 带"position"启动时可删除该图片, 以RESULT_OK返回同一个"position"
 */
public class ActivityImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
        Picasso.with(this).load(getIntent().getStringExtra("url")).fit().centerInside().into(ivImage);
        if (getIntent().hasExtra("position")) {
            View btnDelete = findViewById(R.id.btn_delete);
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("position", getIntent().getIntExtra("position", -1));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
