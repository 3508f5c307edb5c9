package com.obraren.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obraren.business.adapter.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import app.lib.business.tab.CommonTab;

/** The main page: the app's tabs. */
@Route(path = "/main/main/MainActivity")
public class MainActivity extends AppCompatActivity {

    final List<CommonTab> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.main_pager);
        pager.setAdapter(new CommonFragmentAdapter<>(getSupportFragmentManager(), tabs));
    }
}
