package com.huawei.iapdemo.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.lemon.play.supertractor.huawei.R;

import java.util.List;

/**
 * Background picker opened from Settings. Backgrounds 0 to 3 are free; 4 to 6 are non-consumable
 * in-app purchases (products "bg4" to "bg6") taken only when owned or bought. The choice is stored
 * as text under "iBgIndex" in the default preferences, where Settings and MainUI read it; a refused
 * one leaves the stored choice as it was.
 */
public class NonConsumptionActivity extends Activity implements AdapterView.OnItemClickListener
{
	static final int FREE_COUNT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.bg_entries)));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		if (position < FREE_COUNT)
		{
			choose(position);
			return;
		}
		final String productId = "bg" + position;
		final IapClient client = Iap.getIapClient(this);
		final OnFailureListener notOwned = new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				Toast.makeText(NonConsumptionActivity.this, "该背景需购买后使用", Toast.LENGTH_SHORT).show();
			}
		};
		client.obtainOwnedPurchases().addOnSuccessListener(new OnSuccessListener<List<String>>()
		{
			@Override
			public void onSuccess(List<String> owned)
			{
				if (owned.contains(productId))
				{
					choose(position);
					return;
				}
				client.purchase(productId).addOnSuccessListener(new OnSuccessListener<String>()
				{
					@Override
					public void onSuccess(String result)
					{
						choose(position);
					}
				}).addOnFailureListener(notOwned);
			}
		}).addOnFailureListener(notOwned);
	}

	void choose(int index)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("iBgIndex", Integer.toString(index));
		editor.commit();
		setResult(RESULT_OK);
		finish();
	}
}
