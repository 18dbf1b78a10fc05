/*
 * Collects the fields of a new training case on one form, checks them, sends them to the server
 * and then opens ChoiceActivity for the created case. Each choice is kept in the tag of its
 * TextView while the text shows a label: type and level hold ConfigAPI codes, the book row holds a
 * book uuid and the chapter row holds a chapter id. Type and level are picked from one reused
 * bottom sheet, books from the list held by CApp, and chapters from a tree fetched for the chosen
 * book. The chapter sheet needs a chosen book, and choosing a book clears the chapter, so a
 * submitted chapter comes from the tree of the submitted book.
 */
package com.galvovex.phoneapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.adapter.SimpleTreeAdapter;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.ShowTipDialog;
import com.galvovex.phoneapp.widget.tree.Node;
import com.galvovex.phoneapp.widget.tree.TreeListViewAdapter;
import com.galvovex.phoneapp.widget.tree.TreeNodeId;
import com.galvovex.phoneapp.widget.tree.TreeNodeLabel;
import com.galvovex.phoneapp.widget.tree.TreeNodePid;
import com.galvovex.volley.api.ConfigAPI;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.BookChapter;
import com.galvovex.volley.model.HwTrainingCaseDto;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建tng练案
 */
public class NewPracticeCaseActivity extends BaseFragmentActivity implements View.OnClickListener {
    //tng练案类型：作业，单元测试
    private String TngcaseTyp1 = "作业";
    /**
     * Type labels are only for display; the code sent for each one is ConfigAPI.TngCaseType at the
     * same index (0 for the first label, 1 for the second).
     */
    private String TngcaseTyp2 = "单元测试";
    //tng练案级别：甲，乙，丙
    private String TngcaseLevel1 = "甲";
    /**
     * Level labels pair in the same way with ConfigAPI.TRAINING_CASE_LVL at indexes 0, 1 and 2.
     */
    private String TngcaseLevel2 = "乙";
    private String TngcaseLevel3 = "丙";

    /**
     * A null or empty tag on these rows means nothing is chosen yet, and the submit checks read
     * the tags, not the text.
     */
    TextView caseType,caseLevel,bookTxt,chapterTxt;
    EditText caseName;
    HomeWork api;
    /**
     * answerView is rebuilt on every showBottomDialog call, while bookDialog and chapterDialog
     * hold the latest book and chapter sheets so that their item clicks can close them.
     */
    ShowTipDialog answerView,bookDialog,chapterDialog;
    /**
     * The save request and the chapter-tree request share this loading dialog, and each callback
     * dismisses whatever instance the field holds when it runs.
     */
    LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new HomeWork(this);
        setContentView(R.layout.activity_new_practice_case);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_case_type).setOnClickListener(this);
        caseName = (EditText)findViewById(R.id.tv_case_name);
        findViewById(R.id.layout_case_level).setOnClickListener(this);
        findViewById(R.id.layout_book).setOnClickListener(this);
        findViewById(R.id.layout_chapter).setOnClickListener(this);
        findViewById(R.id.case_btn).setOnClickListener(this);
        caseType = (TextView)findViewById(R.id.tv_case_type);
        caseLevel = (TextView)findViewById(R.id.tv_case_level);
        bookTxt = (TextView)findViewById(R.id.tv_book);
        chapterTxt = (TextView)findViewById(R.id.tv_chapter);
    }

    @Override
    public void onClick(View view) {
        // A click that Common.isFastClick flags is dropped before any branch runs, so a quick
        // double tap does not open two sheets or send two saves.
        if(Common.isFastClick()){return;}
        switch (view.getId()){
            case R.id.layout_case_type:
                showBottomDialog(1);
                break;
            case R.id.layout_case_level:
                showBottomDialog(2);
                break;
            case R.id.layout_book:
                showBookDialog();
                break;
            case R.id.layout_chapter:
                // The book tag stays null until a book is picked, so the chapter sheet cannot open
                // before a book is chosen.
                String bookUuid = (String)bookTxt.getTag();
                if(bookUuid == null){
                    T.showShort(this,"请选择所属教材！");
                }else{
                    showChapterDialog(bookUuid);
                }
                break;
            case R.id.case_btn:
                // The checks run in this order and stop at the first failure with a toast: type,
                // name, name length, level, book, chapter.
                String caseTypeStr = (String)caseType.getTag();
                if(TextUtils.isEmpty(caseTypeStr)){
                    T.showShort(this,"请选择练案类型！");
                    return;
                }
                String caseNameStr = caseName.getText().toString();
                if(TextUtils.isEmpty(caseNameStr)){
                    T.showShort(this,"练案名称不能为空！");
                    return;
                }
                // Names of more than 30 characters are rejected, so 30 is the longest accepted
                // length.
                if(caseNameStr.length()>30){
                    T.showShort(this,"练案名称不能超过30个字！");
                    return;
                }
                String caseLvlStr = (String)caseLevel.getTag();
                // Level is required only for the first type code. Choosing the second type clears
                // the level tag, so caseLvlStr is null here and is sent as null. For example,
                // picking the first type and level 乙, then switching to the second type, submits
                // with no level.
                if(caseTypeStr.equals(ConfigAPI.TngCaseType[0])&& TextUtils.isEmpty(caseLvlStr)){
                    T.showShort(this,"请选择练案级别！");
                    return;
                }
                String bookUuidStr = (String)bookTxt.getTag();
                if(TextUtils.isEmpty(bookUuidStr)){
                    T.showShort(this,"请选择所属教材！");
                    return;
                }
                String chapterUuidStr = (String)chapterTxt.getTag();
                if(TextUtils.isEmpty(chapterUuidStr)){
                    T.showShort(this,"请选择教材所属章节！");
                    return;
                }
                // The DTO is built only after every check has passed, from the tag codes and the
                // typed name.
                HwTrainingCaseDto hwTrainingCaseDto = new HwTrainingCaseDto();
                hwTrainingCaseDto.setTngType(caseTypeStr);
                hwTrainingCaseDto.setTngCaseName(caseNameStr);
                hwTrainingCaseDto.setTngCaseLvl(caseLvlStr);
                hwTrainingCaseDto.setBookUuid(bookUuidStr);
                hwTrainingCaseDto.setChapterUuid(chapterUuidStr);
                createTngCase(hwTrainingCaseDto);
                break;
        }
    }

    private void createTngCase(HwTrainingCaseDto hwTrainingCaseDto) {
        // A new loading dialog replaces the field and stays up until one of the two callbacks
        // dismisses it.
        dialog = new LoadingDialog(this);
        dialog.show();
        api.saveTngCase(hwTrainingCaseDto, new ResponseResult<HwTrainingCaseDto>() {
            @Override
            public void succeedResponse(HwTrainingCaseDto hwTrainingCaseDto) {
                // On success the loading dialog is closed, a "2" string event is posted on the
                // default EventBus, ChoiceActivity is started and this form is finished, so Back
                // does not return to a form that has already been saved.
                if(dialog!=null){dialog.dismiss();}
                EventBus.getDefault().post("2");
                Intent intent = new Intent(NewPracticeCaseActivity.this, ChoiceActivity.class);
                // Inside this callback, hwTrainingCaseDto is the object returned by the server,
                // not the one that was submitted, so the uuid comes from the response.
                intent.putExtra("TngCaseUuid",hwTrainingCaseDto.getTngCaseUuid());
                intent.putExtra("TngCaseName",hwTrainingCaseDto.getTngCaseName());
                startActivity(intent);
                finish();
            }

            @Override
            public void failResponse(String error) {
                if(dialog!=null){dialog.dismiss();}
                // On failure the form stays filled, and the server's error text is shown so the
                // user can submit again.
                T.showShort(NewPracticeCaseActivity.this,error);
            }
        });
    }

    /**
     * 选择教材
     */
    private void showBookDialog() {
        // Opens only when no chapter sheet is showing.
        if (chapterDialog == null || !chapterDialog.isShowing()) {
            View dialogView = View.inflate(this, R.layout.book_list,null);
            ListView listView = (ListView) dialogView.findViewById(R.id.list);
            // The list shows the books held by CApp, and no request is made here.
            listView.setAdapter(new SubAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(bookDialog!=null){bookDialog.dismissBottomView();}
                    Book book = (Book) parent.getAdapter().getItem(position);
                    bookTxt.setText(book.getBookName());
                    // The tag receives the book uuid, which the chapter sheet and the submit check
                    // read later.
                    bookTxt.setTag(book.getBookUuid());
                    //重置章节选择
                    chapterTxt.setText("");
                    // The tag is cleared together with the text, so the chapter check fails until
                    // a chapter of the newly chosen book is picked.
                    chapterTxt.setTag(null);
                }
            });
            // A new sheet is built on each open and stored so that the item click above can
            // dismiss it.
            bookDialog = new ShowTipDialog(this, R.style.BottomViewTheme_Defalut, dialogView);
            bookDialog.setAnimation(R.style.AnimBottom);
            bookDialog.showBottomView(true);
            bookDialog.show();
        }
    }

    /**
     * 显示教材的章节列表
     */
    private void showChapterDialog(String bookuuid) {
        // Skips the request while a chapter sheet is already on screen, so that a second tree is
        // not loaded on top of it.
        if (chapterDialog == null || !chapterDialog.isShowing()) {
            dialog = new LoadingDialog(this);
            dialog.show();
            api.getChapterTree(bookuuid, new ResponseResult<List<BookChapter>>() {
                @Override
                public void succeedResponse(List<BookChapter> bookChapters) {
                    if(dialog!=null){dialog.dismiss();}
                    // maxLevel ends up as the largest getLvl among the chapters; for levels 1, 2,
                    // 3, 2 it is 3, and for an empty list it stays 0.
                    int maxLevel = 0;
                    List<ChapterBean> datas = new ArrayList<>();
                    for (BookChapter bookChapter : bookChapters) {
                        ChapterBean chapterBean = new ChapterBean();
                        chapterBean.setId(bookChapter.getChapterUuid());
                        // The parent chapter uuid links each bean to its parent, so the flat list
                        // can be shown as a tree.
                        chapterBean.setpId(bookChapter.getParentChapterUuid());
                        chapterBean.setLabel(bookChapter.getChapterName());
                        datas.add(chapterBean);
                        if (bookChapter.getLvl() > maxLevel) {
                            maxLevel = bookChapter.getLvl();
                        }
                    }
                    View dialogView = View.inflate(NewPracticeCaseActivity.this, R.layout.book_list,null);
                    ListView listView = (ListView)dialogView.findViewById(R.id.list);
                    try {
                        // The whole flat list and maxLevel go to SimpleTreeAdapter, which builds
                        // the tree nodes from the beans.
                        SimpleTreeAdapter<ChapterBean> mAdapter = new SimpleTreeAdapter<ChapterBean>(listView, NewPracticeCaseActivity.this, datas, maxLevel);
                        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(Node node, int position) {
                                // Clicks on root nodes are ignored and leave the sheet open, so
                                // only chapters below a root can be chosen.
                                if (!node.isRoot()) {
                                    if(chapterDialog!=null){chapterDialog.dismissBottomView();}
                                    chapterTxt.setText(node.getName());
                                    // The node id is the chapter uuid set as the bean id above,
                                    // and it is what the submit check reads.
                                    chapterTxt.setTag(node.getId());
                                }
                            }
                        });
                        listView.setAdapter(mAdapter);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    chapterDialog = new ShowTipDialog(NewPracticeCaseActivity.this, R.style.BottomViewTheme_Defalut, dialogView);
                    chapterDialog.setAnimation(R.style.AnimBottom);
                    chapterDialog.showBottomView(true);
                    chapterDialog.show();
                }

                @Override
                public void failResponse(String error) {
                    if(dialog!=null){dialog.dismiss();}
                    T.showShort(NewPracticeCaseActivity.this,error);
                }
            });
        }
    }

    /**
     * 在底部弹出选择框：1为练案类型，2为练案级别
     */
    public void showBottomDialog(final int type){
        // The layout of this sheet has three buttons that are relabelled here as options; the
        // method is called only with 1 for type and 2 for level.
        answerView = new ShowTipDialog(this,R.style.BottomViewTheme_Defalut, R.layout.show_photo);
        answerView.setAnimation(R.style.AnimBottom);
        answerView.showBottomView(true);
        answerView.show();
        Button firstOptionBtn = (Button)answerView.getView().findViewById(R.id.btn_takephoto);
        Button secondOptionBtn = (Button)answerView.getView().findViewById(R.id.btn_photos);
        Button thirdOptionBtn = (Button)answerView.getView().findViewById(R.id.btn_cancel);
        // Type offers two options and hides the third button, while level shows all three buttons.
        if(type == 1){
            firstOptionBtn.setText(TngcaseTyp1);
            secondOptionBtn.setText(TngcaseTyp2);
            thirdOptionBtn.setVisibility(View.GONE);
        }else if(type == 2){
            firstOptionBtn.setText(TngcaseLevel1);
            secondOptionBtn.setText(TngcaseLevel2);
            thirdOptionBtn.setText(TngcaseLevel3);
            thirdOptionBtn.setVisibility(View.VISIBLE);
        }
        firstOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 1){
                    caseType.setText(TngcaseTyp1);
                    caseType.setTag(ConfigAPI.TngCaseType[0]);
                    // Choosing the first type shows the level row again, because a level is
                    // required for that type.
                    findViewById(R.id.layout_case_level).setVisibility(View.VISIBLE);
                }else if(type == 2){
                    caseLevel.setText(TngcaseLevel1);
                    caseLevel.setTag(ConfigAPI.TRAINING_CASE_LVL[0]);
                }
                answerView.getBv().dismiss();
            }
        });
        secondOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 1) {
                    caseType.setText(TngcaseTyp2);
                    caseType.setTag(ConfigAPI.TngCaseType[1]);
                    // Choosing the second type hides the level row and clears the level, since the
                    // submit check does not ask for it.
                    findViewById(R.id.layout_case_level).setVisibility(View.GONE);
                    //重置练案级别
                    caseLevel.setText("");
                    caseLevel.setTag(null);
                }else if(type == 2) {
                    caseLevel.setText(TngcaseLevel2);
                    caseLevel.setTag(ConfigAPI.TRAINING_CASE_LVL[1]);
                }
                answerView.getBv().dismiss();
            }
        });
        // The third button is visible only in the level sheet, so this click always sets the third
        // level code.
        thirdOptionBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                caseLevel.setText(TngcaseLevel3);
                caseLevel.setTag(ConfigAPI.TRAINING_CASE_LVL[2]);
                answerView.getBv().dismiss();
            }
        });
    }
    //教材适配器
    private class SubAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return CApp.getIns().getBookLists().size();
        }
        @Override
        public Object getItem(int position) {
            return CApp.getIns().getBookLists().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; clicks look up the Book through getItem instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its text is rewritten for the position.
            if(convertView == null){
                convertView = LayoutInflater.from(NewPracticeCaseActivity.this).inflate(R.layout.book_listitem,null);
            }
            TextView txt = (TextView)convertView.findViewById(R.id.text);
            txt.setText(CApp.getIns().getBookLists().get(position).getBookName());
            return convertView;
        }
    }

    /**
     * Holds one chapter as an id, a parent id and a label, filled from BookChapter in
     * showChapterDialog and passed to SimpleTreeAdapter through its annotated fields.
     */
    public static class ChapterBean{
        @TreeNodeId
        private String id;
        @TreeNodeLabel
        private String label;
        @TreeNodePid
        private String pId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getpId() {
            return pId;
        }

        public void setpId(String pId) {
            this.pId = pId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
