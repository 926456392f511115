/*
 * Builds one AppItem per title from two parallel string arrays and hands them to MoreAppsAdapter.
 * Both buttons finish the screen, and only Exit sets a result code first.
 */
package com.belveren.fastmathforkids

import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.task.AppItem
import app.task.MoreAppsAdapter

/**
 * Lists the maker's apps when the user leaves the menu. Exit answers 555, which closes the menu;
 * Back and the back key return to it.
 */
class MoreApplicationsDialogue : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)

        // Offline, each icon is a bundled drawable; online, Picasso loads it from its URL.
        val offline = intent.getBooleanExtra("OFFLINE", true)
        val titles = resources.getStringArray(R.array.more_apps_titles)
        val icons = resources.getStringArray(if (offline) R.array.more_apps_icons else R.array.more_apps_icon_urls)
        // The two arrays pair by position and the titles set the count, so the icons array needs
        // at least as many entries as the titles.
        val items = ArrayList(titles.indices.map { AppItem(titles[it], icons[it], offline) })
        findViewById<ListView>(R.id.lv_more_apps).adapter = MoreAppsAdapter(this, R.layout.item_more_app, items)

        findViewById<Button>(R.id.btn_more_apps_exit).setOnClickListener {
            setResult(555)
            finish()
        }
        // Finishing without setResult leaves RESULT_CANCELED, which the menu does not treat as
        // 555.
        findViewById<Button>(R.id.btn_more_apps_back).setOnClickListener { finish() }
    }
}
