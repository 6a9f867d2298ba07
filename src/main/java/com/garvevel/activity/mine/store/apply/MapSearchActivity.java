/*
 * Suggests addresses as the user types and returns the chosen one to the caller. Each text change
 * sends a suggestion request scoped to the city extra, or a fixed default city when none was
 * passed. Results arrive on the listener set in initSearch, are filtered, and replace the
 * adapter's list. Tapping a suggestion sets RESULT_OK with longitude, latitude and a joined
 * address under the keys MapActivity reads, then closes.
 */
package com.garvevel.activity.mine.store.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.garvevel.activity.mine.store.apply.adapters.SuggestionAdapter;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;

import java.util.Iterator;
import java.util.List;

public class MapSearchActivity extends BaseActivity {
    private RecyclerView resultList;
    private SuggestionAdapter suggestionAdapter;
    public SuggestionSearch mSuggestionSearch;
    private EditText searchInput;
    /**
     * City to scope suggestions; null when MapActivity had no location fix.
     */
    String city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        // The text watcher uses mSuggestionSearch only when text changes, which can happen only
        // after initSearch has created it.
        initView();
        initSearch();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    public void initView() {
        city = getIntent().getStringExtra("city");
        resultList =  findViewById(R.id.ams_rv);
        searchInput =  findViewById(R.id.ams_et);

        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        suggestionAdapter = new SuggestionAdapter(this);
        suggestionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SuggestionResult.SuggestionInfo poiInfo = suggestionAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("MAP_SEARCH_LONGITUDE", poiInfo.pt.longitude);
                intent.putExtra("MAP_SEARCH_LATITUDE", poiInfo.pt.latitude);
                // City, district and key are joined with no separator.
                intent.putExtra("MAP_SEARCH_ADDRESS", poiInfo.city + poiInfo.district + poiInfo.key);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        resultList.setAdapter(suggestionAdapter);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input is trimmed; blank input sends no request, so the previous suggestions stay
                // on screen.
                String keyword = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    if(TextUtils.isEmpty(city)){
                        // With no city extra, requests are scoped to the fixed city "北京".
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city("北京"));
                    }else{
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
                    }

                }
            }
        };
        searchInput.addTextChangedListener(watcher);
        findViewById(R.id.ams_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null result or a null suggestion list leaves the adapter unchanged.
                if (null != suggestionResult && null != suggestionResult.getAllSuggestions()) {
                    List<SuggestionResult.SuggestionInfo> datas = suggestionResult.getAllSuggestions();
                    // Entries without a point or a district are dropped in place through the
                    // iterator, since removing inside a for-each loop would throw
                    // ConcurrentModificationException; the click handler reads pt without a null
                    // check, so only entries that have it reach the list.
                    Iterator<SuggestionResult.SuggestionInfo> iterator = datas.iterator();
                    while (iterator.hasNext()) {
                        SuggestionResult.SuggestionInfo data = iterator.next();
                        if (null == data.pt || TextUtils.isEmpty(data.district)) {
                            iterator.remove();
                        }
                    }
                    suggestionAdapter.setDatas(datas);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSuggestionSearch) {
            // Null-checked because initSearch may not have created the search object.
            mSuggestionSearch.destroy();
        }
    }
}
