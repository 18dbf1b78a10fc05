/*
 * Walks the user through picking a textbook, then a training book for it, then a chapter, and
 * finally a training chapter, before opening SelectQuestionActivity. The textbook list comes from
 * the app-wide CApp book list. The training books, chapter tree and bound training chapters are
 * each fetched through UserApi or HomeWork callbacks. Each choice is stored on a TextView, with
 * the name as its text and the uuid as its tag, and later requests read those tags. Choosing an
 * earlier step clears the later ones. The activity registers with EventBus in onCreate,
 * unregisters in onDestroy, and closes itself when the string "4" is posted.
 */
package com.galvovex.phoneapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.NewPracticeCaseActivity.ChapterBean;
import com.galvovex.phoneapp.adapter.SimpleTreeAdapter;
import com.galvovex.phoneapp.js.SelectQuestionActivity;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.ShowTipDialog;
import com.galvovex.phoneapp.widget.tree.Node;
import com.galvovex.phoneapp.widget.tree.TreeListViewAdapter;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.BookChapter;
import com.galvovex.volley.model.BookTraining;
import com.galvovex.volley.model.BookTrainingChapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *教材选择
 */
public class ChoiceActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Clickable rows for the three steps; tapping a row opens that step's list.
     */
    LinearLayout textBookLayout,teachingLayout,chapterLayout;
    ListView textBookList,teachingList,chapterList;
    /**
     * Each view's tag holds the uuid of the chosen item, and these tags are the only state passed
     * from one step to the next request.
     */
    TextView  tvBook,tvBookTraining,tvBookChapter;
    Button choiceBtn ;
    /**
     * Replaced by a new dialog on every request; each callback dismisses whichever instance is
     * current.
     */
    LoadingDialog loadingDialog;
    /**
     * Kept so that a tap on a training chapter can dismiss the bottom sheet that holds the list.
     */
    ShowTipDialog showTipDialog;
    UserApi userApi;
    HomeWork homeWorkApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needed for onEventMainThread to receive posts; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        userApi = new UserApi(this);
        homeWorkApi = new HomeWork(this);

        textBookLayout = (LinearLayout) findViewById(R.id.layout_choice_textbook);
        teachingLayout = (LinearLayout) findViewById(R.id.layout_choice_teaching);
        chapterLayout = (LinearLayout) findViewById(R.id.layout_choice_chapter);
        textBookList = (ListView) findViewById(R.id.list_choice_textbook);
        teachingList = (ListView) findViewById(R.id.list_choice_teaching);
        chapterList = (ListView) findViewById(R.id.list_choice_chapter);
        tvBook = (TextView) findViewById(R.id.tv_choice_textbook);
        tvBookTraining = (TextView) findViewById(R.id.tv_choice_teaching);
        tvBookChapter = (TextView) findViewById(R.id.tv_choice_chapter);
        choiceBtn = (Button) findViewById(R.id.choice_button);

        textBookLayout.setOnClickListener(this);
        teachingLayout.setOnClickListener(this);
        chapterLayout.setOnClickListener(this);
        choiceBtn.setOnClickListener(this);

        // Row positions follow the order of CApp's book list, and the click handler indexes that
        // same list by position, so the list must not change while this screen is showing.
        List<String> datas = new ArrayList<>();
        for (Book book : CApp.getIns().getBookLists()) {
            datas.add(book.getBookName());
        }
        textBookList.setAdapter(new ArrayAdapter<String>(this, R.layout.textbook_list_item, R.id.item_id, datas));
        textBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvBook.setText(CApp.getIns().getBookLists().get(position).getBookName());
                tvBook.setTag(CApp.getIns().getBookLists().get(position).getBookUuid());
                textBookList.setVisibility(View.GONE);
                choiceBtn.setVisibility(View.GONE);
                teachingLayout.setVisibility(View.VISIBLE);

                // Clears the training and chapter choices, so uuids picked under the previous book
                // are not sent with the new one.
                tvBookTraining.setText("");
                tvBookTraining.setTag(null);
                tvBookChapter.setText("");
                tvBookChapter.setTag(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The training and chapter steps both take the book uuid from tvBook's tag, which is null
        // until a textbook has been picked.
        switch (v.getId()) {
            case R.id.layout_choice_textbook:
               getTextBook();
                break;
            case R.id.layout_choice_teaching:
                getTeaching((String)tvBook.getTag());
                break;
            case R.id.layout_choice_chapter:
                getBookChapter((String)tvBook.getTag());
                break;
        }
    }

    /**
     * Requests the training chapters bound to the chosen book, training and chapter uuids. An
     * empty result only shows a no-questions toast. A non-empty result is listed in a bottom-sheet
     * dialog, where a tap opens SelectQuestionActivity for that chapter.
     */
    private void getBookChapterBindTrainingChapterList(String bookUuid,String bookTrainingUuid,String bookChapterUuid ){
        loadingDialog = new LoadingDialog(ChoiceActivity.this);
        loadingDialog.show();
        userApi.getBookChapterBindTrainingChapterList(bookUuid,bookTrainingUuid,bookChapterUuid,new ResponseResult<List<BookTrainingChapter>>() {
                    @Override
                    public void succeedResponse(final List<BookTrainingChapter> objs) {
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        if (objs.size()==0){
                            T.showShort(ChoiceActivity.this,"暂无题目!");
                        }else {
                            View view = View.inflate(ChoiceActivity.this, R.layout.book_list, null);
                            ListView subList = (ListView) view.findViewById(R.id.list);

                            subList.setAdapter(new SubAdapter(objs));
                            subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Closes the sheet before leaving, so it is not still showing
                                    // when the user comes back.
                                    if (showTipDialog != null) {
                                        showTipDialog.dismissBottomView();
                                    }
                                    String BookTrainingChapterUuid = objs.get(position).getGuuid();
                                    // These extras come from the intent that started this
                                    // activity. operationType is forwarded only when it equals
                                    // "update"; otherwise it is left out.
                                    String TngCaseUuid = getIntent().getStringExtra("TngCaseUuid");
                                    String TngCaseName = getIntent().getStringExtra("TngCaseName");
                                    String operationType = getIntent().getStringExtra("operationType");

                                    Intent intent = new Intent(ChoiceActivity.this, SelectQuestionActivity.class);
                                    intent.putExtra("BookTrainingChapterUuid", BookTrainingChapterUuid);
                                    intent.putExtra("TngCaseUuid", TngCaseUuid);
                                    intent.putExtra("TngCaseName",TngCaseName);
                                    if("update".equals(operationType)){
                                        intent.putExtra("operationType","update");
                                    }
                                    startActivity(intent);
                                }
                            });
                            // A new dialog is built on each success and replaces the stored
                            // reference, so only the latest one can be dismissed by a tap.
                            showTipDialog = new ShowTipDialog(ChoiceActivity.this, R.style.BottomViewTheme_Defalut, view);
                            showTipDialog.setAnimation(R.style.AnimBottom);
                            showTipDialog.showBottomView(true);
                            showTipDialog.show();
                        }

                    }

                    @Override
                    public void failResponse(String error) {
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        T.showShort(ChoiceActivity.this,error);
                    }
                }

        );

    }



    /**
     * Fetches the chapter tree for the book. It maps each chapter to a ChapterBean with its id,
     * parent id and label, which the tree adapter uses to nest nodes.
     */
    private void getBookChapter( String bookUuid){
        loadingDialog = new LoadingDialog(ChoiceActivity.this);
        loadingDialog.show();
        homeWorkApi.getChapterTree(bookUuid, new ResponseResult<List<BookChapter>>() {
            @Override
            public void succeedResponse(final List<BookChapter> objs) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                // Tracks the deepest chapter level in the response. For levels 1, 2, 2 and 3 it
                // ends at 3; for an empty response it stays 0.
                int lvl = 0;
                List<ChapterBean> datas = new ArrayList<ChapterBean>();
                for (BookChapter bookChapter:objs){
                    ChapterBean data = new ChapterBean();
                    data.setId(bookChapter.getChapterUuid());
                    data.setpId(bookChapter.getParentChapterUuid());
                    data.setLabel(bookChapter.getChapterName());
                    datas.add(data);
                    
                    if(bookChapter.getLvl() > lvl){
                    	lvl = bookChapter.getLvl();
                    }
                }
                TreeListViewAdapter mAdapter;
                // The SimpleTreeAdapter constructor can throw IllegalAccessException. If it does,
                // the error is only printed, the old adapter stays in place, and the list is still
                // made visible.
                try {
                    mAdapter = new SimpleTreeAdapter<>(chapterList, ChoiceActivity.this, datas, lvl);
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            // Choosing a node stores its id as the chapter tag, then immediately
                            // requests the bound training chapters using all three tags.
                            tvBookChapter.setText(node.getName());
                            tvBookChapter.setTag(node.getId());

                            String bookUuid = (String) tvBook.getTag();
                            String bookTrainingUuid = (String)tvBookTraining.getTag();
                            String bookChapterUuid = (String) tvBookChapter.getTag();
                            getBookChapterBindTrainingChapterList(bookUuid,bookTrainingUuid,bookChapterUuid);
                        }
                    });
                    chapterList.setAdapter(mAdapter);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                chapterList.setVisibility(View.VISIBLE);
            }
            @Override
            public void failResponse(String error) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                T.showShort(ChoiceActivity.this,error);
            }
        });

    }
    /**
     * Hides the chapter row and list before the request, so a chapter cannot be picked against a
     * stale training book while the new list loads.
     */
    public void getTeaching(final String bookUuid ){
        loadingDialog = new LoadingDialog(ChoiceActivity.this);
        loadingDialog.show();

        chapterLayout.setVisibility(View.GONE);
        chapterList.setVisibility(View.GONE);

        userApi.getBookTraining(bookUuid, new ResponseResult<List<BookTraining>>() {
            @Override
            public void succeedResponse(final List<BookTraining> bookTrainings) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                teachingList.setVisibility(View.VISIBLE);
                List<String> datas = new ArrayList<>();
                for (BookTraining bookTraining : bookTrainings) {
                    datas.add(bookTraining.getBookTrainingName());
                }
                teachingList.setAdapter(new ArrayAdapter<String>(ChoiceActivity.this, R.layout.textbook_list_item, R.id.item_id, datas));
                teachingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Indexes the bookTrainings list captured by this callback; its order
                        // matches the rows built into datas above.
                        tvBookTraining.setText(bookTrainings.get(position).getBookTrainingName());
                        tvBookTraining.setTag(bookTrainings.get(position).getGuuid());

                        teachingList.setVisibility(View.GONE);
                        choiceBtn.setVisibility(View.GONE);
                        chapterLayout.setVisibility(View.VISIBLE);

                        // Only the chapter choice depends on the training book, so only that
                        // choice is reset here.
                        tvBookChapter.setText("");
                        tvBookChapter.setTag(null);
                    }
                });
            }
            @Override
            public void failResponse(String error) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                T.showShort(ChoiceActivity.this,error);
            }
        });
    }
    /**
     * Only changes what is visible and makes no request. The earlier tags stay set until a new
     * textbook is actually picked.
     */
    public void getTextBook(){
        textBookList.setVisibility(View.VISIBLE);
        teachingLayout.setVisibility(View.GONE);
        chapterLayout.setVisibility(View.GONE);
        chapterList.setVisibility(View.GONE);
        teachingList.setVisibility(View.GONE);
    }



    /**
     * Lists the training chapters by name for the bottom sheet.
     */
    private class SubAdapter extends BaseAdapter {
        List<BookTrainingChapter> datas = new ArrayList<>();

        public SubAdapter(List<BookTrainingChapter> datas) {
            // A null list is ignored, so the adapter keeps its empty list and getCount returns 0.
            if (datas != null) { 
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when the ListView has no recycled view to reuse.
                convertView = LayoutInflater.from(ChoiceActivity.this).inflate(R.layout.book_listitem, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(datas.get(position).getChapterName());
            return convertView;
        }
    }

    /**
     * EventBus calls this on the main thread for posted String events. Only "4" closes the screen;
     * other strings are ignored.
     */
    public void onEventMainThread(String msg) {
        if ("4".equals(msg)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
