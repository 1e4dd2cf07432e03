/*
 * Shows the company contacts whose tree ID equals the "treeID" intent extra, taken from the shared
 * list in ContractStatic. onCreate filters that cached list at once. A background thread then
 * syncs it when ContractStatic says a sync is due and filters again on the UI thread. Tapping an
 * entry whose user id is 0 opens another instance of this screen for that entry's id. Any other
 * entry is handed to CompanyContactsPersonalActivity through its static field. The search field
 * only opens a separate search screen.
 */
package com.ralnozo.rideeasy.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.contacts.adapter.CompanyContactListAdapter;
import com.ralnozo.rideeasy.contacts.bean.CompanyContactBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 公司通讯录列表
 */
public class CompanyContactsList extends BaseActivity {

    /**
     * Null when the extra is missing; no entry then matches, and the list shows empty.
     */
    private String treeID;
    private ListView contactList;
    /**
     * Stays null until initDate finds cached contacts; a tap before then throws inside the click
     * handler and is caught there.
     */
    private List<CompanyContactBaseInfo> companyContactBaseInfos;
    private CompanyContactListAdapter adapter;
    private EditText contact_list_search_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_contact_list_view);
        treeID = getIntent().getStringExtra("treeID");
        initView();
        initDate();
        requestData();
        // Not focusable, so a tap goes to the click listener that opens search instead of raising
        // the keyboard.
        contact_list_search_content.setFocusable(false);
    }

    /**
     * Builds a fresh filtered list and adapter on each call; when the cache is null or empty, the
     * previous list and adapter are left as they were.
     */
    private void initDate() {
        try {
            List<CompanyContactBaseInfo> stemps = ContractStatic.getCompanyContactBaseInfos();
            if (stemps != null && stemps.size() > 0) {
                companyContactBaseInfos = new ArrayList<>();
                for (CompanyContactBaseInfo companyContactBaseInfo : stemps) {
                    // An entry with a null tree ID throws here and aborts the whole filter, which
                    // the catch below swallows.
                    if (companyContactBaseInfo.getTreeID().equals(treeID)) {
                        companyContactBaseInfos.add(companyContactBaseInfo);
                    }
                }
                setAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactList = (ListView) findViewById(R.id.contact_list);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes the same list the adapter was built from, so the two stay
                    // aligned as long as setAdapter ran after the last rebuild.
                    CompanyContactBaseInfo companyContactBaseInfo = companyContactBaseInfos.get(position);
                    if (companyContactBaseInfo.getUserid() == 0) {
                        // The entry's own id becomes the tree ID of the next list, so each tap on
                        // such an entry goes one level down in a new screen.
                        Intent intent = new Intent(CompanyContactsList.this,CompanyContactsList.class);
                        intent.putExtra("treeID",companyContactBaseInfo.getId());
                        startActivity(intent);
                    }else{
                        // The entry goes through a static field rather than an intent extra; the
                        // personal screen closes if this is null and clears it in onDestroy.
                        CompanyContactsPersonalActivity.companyContactBaseInfo = companyContactBaseInfo;
                        Intent intent = new Intent(CompanyContactsList.this,
                                CompanyContactsPersonalActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        contact_list_search_content = (EditText) findViewById(R.id.contact_list_search_content);
        contact_list_search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(CompanyContactsList.this, CompanyContactsSearchList.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setAdapter() {
        // Posting to the UI thread lets this run from either caller; on the UI thread,
        // runOnUiThread runs it immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter = new CompanyContactListAdapter(CompanyContactsList.this, companyContactBaseInfos, false);
                    contactList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void requestData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When no sync is due, the cached data already shown by onCreate stays as is.
                    if (ContractStatic.isNeedsyncTime(CompanyContactsList.this)) {
                        ContractStatic.syncContractList(CompanyContactsList.this);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                initDate();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the check or the sync shows a network message and closes this
                    // screen.
                    showToastOnActivity("当前网络状态不好，请重新加载");
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

}
