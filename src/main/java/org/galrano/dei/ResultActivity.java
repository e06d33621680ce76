/*
 * Results screen. On first creation it reads the nationality and cédula from the intent and
 * fetches a list of lookups. It then fires one background request per lookup and adds each
 * non-empty answer to a list view. A counter guarded by lock tracks outstanding detail requests,
 * so the progress dialog closes and a single summary message appears once the last one finishes.
 * Each failing callback overwrites errorMessage, so only the latest error is reported. Rows are
 * saved to and restored from the instance state bundle, and the list view is what the share action
 * captures.
 */
package org.galrano.dei;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import shared.toolkit.core.model.NameValue;

import org.galrano.dei.b.InfoItem;
import org.galrano.dei.b.ItemAdapter;
import org.galrano.dei.d.InfoRequestTask;
import org.galrano.dei.d.InfoResponse;
import org.galrano.dei.d.ParsedResponse;
import org.galrano.dei.d.RequestParams;

/**
 * The Class ResultActivity.
 */
public class ResultActivity extends BaseActivity
{
    /** The Constant KEY. */
    private static final String KEY = "KEY";
    
    /**
     * Filled from the extras written by MainActivity, and only on first creation; after recreation
     * they stay null.
     */
    private String nationality;
    
    private String cedula;

    /** The Constant lock. */
    private final Object lock = new Object();
    
    /** The adapter. */
    private ItemAdapter adapter;
    
    /**
     * The dialog shown while requests run; showProgress replaces it with a new one on each call.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Number of detail requests still running. showProgress resets it, startRequest raises it and
     * onRequestFinished lowers it.
     */
    private int pendingRequests;
    
    /**
     * The last error recorded by a callback. It is shown and cleared once no requests remain, so
     * earlier errors in the same batch are overwritten.
     */
    private String errorMessage;
    
    /**
     * Placeholder image that is hidden as soon as the first result is added.
     */
    private ImageView emptyImage;
    
    /**
     * Adds the result item
     *
     * @param position  indicate the result position
     * @param text  the result text
     */
    private void addResult(int position, String text) {
        // Positions of 0 or below and empty texts are dropped, for live responses and restored
        // rows alike.
        if (position > 0 && !TextUtils.isEmpty(text)) {
            adapter.addItem(new InfoItem(position, text));
            emptyImage.setVisibility(View.GONE);
        }

    }
    
    /**
     * Performs task when the request is finished.
     */
    private void onRequestFinished()
    {
        // The decrement and the dismiss check share the lock used by showProgress and
        // startRequest, so the count cannot be reset or raised between them.
        synchronized (lock) {
            --pendingRequests;
            // The list request is never counted, so its finish takes the counter from 0 to -1 and
            // closes the dialog. A batch of 3 detail requests goes 3, 2, 1, 0 and closes it on the
            // last one.
            if (pendingRequests < 1 && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
    
    /**
     * Shows the progress dialog
     */
    private void showProgress() {
        synchronized (lock) {
            // Starting from 0 discards the -1 left behind by the uncounted list request.
            pendingRequests = 0;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Enviando la solicitud… Espere un momento por favor!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Starts the request
     *
     * @param request the request
     * @param nationality the nationality
     * @param cedula the cedula
     * @param description the description
     */
    private void startRequest(String request, String nationality, 
            String cedula,
             final String description) {
        synchronized (lock) {
            // The count is raised before the task is created, so a response cannot lower it before
            // it has been raised.
            ++pendingRequests;
        }
        
        // Each task reports through a detail callback that carries the lookup's description, which
        // is used to prefix errors.
        new InfoRequestTask(
    		this,
    		RequestParams.build(request, nationality, cedula),
            createDetailCallback(description)
		).execute();
    }
    
    
    /**
     * Creates the list callback
     * 
     * @return InfoRequestTask.ResponseListener
     */
    private InfoRequestTask.ResponseListener createListCallback() {
        return new InfoRequestTask.ResponseListener() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onResponse(ParsedResponse response) {
                // The counter is lowered before onListLoaded runs, so that method's
                // pendingRequests check sees the state after this request.
                onRequestFinished();
                onListLoaded(response);
            }
            
            @Override
            public void onFinish() {
            }
        };
    }
    
    /**
     * Creates the detail callback
     *
     * @param description the description
     */
    private InfoRequestTask.InfoListener createDetailCallback(final String description) {
        return new InfoRequestTask.InfoListener() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onResponse(InfoResponse response) {
                // The counter is lowered first, so onDetailLoaded can tell whether this was the
                // last outstanding request.
                onRequestFinished();
                onDetailLoaded(description, response);
            }
            
            @Override
            public void onFinish() {
            }
        };
    }
    
    /**
     * the request to load the results
     *
     * @param fetchList  whether the list of lookups is fetched first
     */
    private void loadResults(boolean fetchList) {
        if (fetchList) {
            showProgress();
            // The lookup list is requested with fixed parameters, not the user's nationality and
            // cédula.
            new InfoRequestTask(
        		this,
        		RequestParams.build("info", "V", "1"),
                createListCallback()
    		).execute();
        } else {
            ParsedResponse parsedResponse = new ParsedResponse();
            int count = parsedResponse.entries.size();
            // Detail requests start only when the parsed list reports success 0 and has at least
            // one entry.
            if (parsedResponse.success==0 && count > 0) {
                // Without both search values nothing is requested and no dialog appears.
                if (!TextUtils.isEmpty(nationality) && !TextUtils.isEmpty(cedula)) {
                    showProgress();
                    for (int i=0; i<count; i++) {
                        NameValue entry = parsedResponse.entries.get(i);
                        // The entry's name becomes the request type, and its value becomes the
                        // description used in error messages.
                        startRequest(entry.name, nationality, cedula, entry.value);
                    }
                } else {
                    showMessage("Nada que buscar...!!!", null);
                }
            }
        }
    }
    
    /**
     * list is loaded
     *
     * @param response the response
     */
    private void onListLoaded(ParsedResponse response) {
        // A null response stands for a failed connection.
        if (response == null) {
            errorMessage = "No se pudo conectar satisfactoriamente al servidor";
        } else {
            if (response.success==0) {
                loadResults(false);
            } else {
                errorMessage = response.error;
            }
        }
        // If no detail requests were started, for example after an error, the message is shown and
        // cleared now; otherwise the detail callbacks show it later.
        if (pendingRequests < 1) {
            showMessage(errorMessage, null);
            errorMessage = null;
        }       
    }
    
    /**
     * on detail loaded
     *
     * @param description the description
     * @param response the response
     */
    private void onDetailLoaded(final String description, InfoResponse response) {
        if (response == null) {
            // Errors are prefixed with the lookup's description in parentheses, so the user can
            // see which source failed.
            errorMessage = "(" + description + ") No se pudo conectar satisfactoriamente al servidor";
        } else {
            if (response.success==0) {
                addResult(response.position, response.text);
            } else {
                errorMessage = "(" + description + ") " + response.error;
            }
        }
        // Only the callback that brings the counter below 1 shows a message. If no row was added
        // at all, the generic no-data text replaces any per-request error.
        if (pendingRequests < 1) {
            if (adapter.isEmpty()) {
                errorMessage = "No se encontraron datos en este momento. "
                        + "Posiblemente la cédula no esté registrada, "
                        + "o exista problemas con el servidor";
            }
            showMessage(errorMessage, null);
            errorMessage = null;
        }
    }
    
	/**
	 * 
	 * @see android.app.Activity#onCreate(Bundle savedInstanceState)
	 */
    @SuppressLint("MissingSuperCall")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, 
        		R.layout.activity_result, 
        		"Datos recibidos", 
        		true);
        
        // The adapter is created before any request starts or any state is restored, because both
        // write into it through addResult.
        adapter = new ItemAdapter(this, R.layout.item_result);
        ListView listView = findViewById(R.id.listData);
        listView.setAdapter(adapter);
        
        emptyImage = findViewById(R.id.imageEmpty);
        
        // On recreation the intent is not read again and no request is sent; rows come back
        // through onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (intent != null) {
                nationality = intent.getStringExtra("org.example.dei.ResultActivity.nacionalidad");
                cedula = intent.getStringExtra("org.example.dei.ResultActivity.cedula"); 
                loadResults(true);
            }
        }
    }
    
    /**
     * Saves the adapter data.
     *
     * @param outState the out state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Rows are stored under KEY_0, KEY_1 and so on, with the count under KEY. For example, two
        // rows give KEY=2, KEY_0 and KEY_1. This requires InfoItem to be Serializable.
        int count = adapter.getCount();
        outState.putInt(KEY, count);
        for(int i = 0; i < count; i++) {
            outState.putSerializable(KEY + "_" + i, adapter.getItem(i));
        }
    }
    
    /**
     * Restores the adapter data from the saved state.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing count defaults to 0, so nothing is restored. Restored rows go through
        // addResult again, which also hides the empty image.
        int count = savedInstanceState.getInt(KEY, 0);
        for(int i = 0; i < count; i++) {
            InfoItem item = (InfoItem) savedInstanceState.getSerializable(KEY + "_" + i);
            addResult(item.order, item.html);
        }
    }
    
    /**
	 * @see android.app.Activity#onCreateOptionsMenu(Menu menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}
    
	/**
	 * @see org.galrano.dei.BaseActivity#getShareViewId()
	 */
    @Override
    protected int getShareViewId()
    {
        // Sharing captures the result list view.
        return R.id.listData;
    }
}
