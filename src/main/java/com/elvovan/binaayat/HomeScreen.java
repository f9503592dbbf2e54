/*
 * Keeps a SQLite table of players (name, level, music flag, bonus), shows the player names in a
 * spinner, and starts MainActivity for the chosen or newly typed player. onCreate opens the
 * database, adds a Guest row if the table is empty, fills the spinner and starts looping
 * background music. A switch turns the music on or off and writes the flag to the current player's
 * row. Whether the name field is enabled is the shared mode flag: disabled means an existing
 * player taken from the spinner, enabled means a new name to insert. newPlayer flips the mode,
 * bermula acts on it, and deletePlayer removes the selected player and refills the spinner.
 */
package com.elvovan.binaayat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class HomeScreen extends Activity {
    /**
     * Disabled means the text mirrors the spinner selection; enabled means it holds a new name
     * typed by the user.
     */
    private EditText playerID;
    /**
     * These views hold the current row's values, which are read back when rows are inserted;
     * tvvmusic holds "1" or "0".
     */
    private TextView tvvplayer,tvvlevel,tvvmusic,tvvbonus;
    private Spinner dropdown,levelDropdown;
    private Switch swSong;
    /**
     * One cursor is reused by every query, and each one is closed before the next query reassigns
     * it.
     */
    private Cursor c;
    MediaPlayer player;
    /**
     * Backs the player spinner and is rebuilt from the table, in row order, after each insert or
     * delete.
     */
    private ArrayList<String> playerNames;

    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        tvvplayer =findViewById(R.id.tvplayer);
        tvvlevel = findViewById(R.id.tvlevel);
        tvvmusic = findViewById(R.id.tvmusic);
        tvvbonus = findViewById(R.id.tvbonus);

        playerNames = new ArrayList<String>();

        // Opened once here and closed in onDestroy.
        db = openOrCreateDatabase("PlayerDB", Context.MODE_PRIVATE, null); //sqlite db creation
        db.execSQL("CREATE TABLE IF NOT EXISTS playertbl(playerno VARCHAR,levelno VARCHAR,withmusic VARCHAR,bonusno VARCHAR);");

        //prepare data
        c = db.rawQuery("SELECT * FROM playertbl", null); //select all
        if(c.getCount()==0) {
            Toast.makeText(HomeScreen.this,"Tiada pemain." , Toast.LENGTH_LONG).show();
            tvvplayer.setText("Guest");
            tvvlevel.setText("0001");
            tvvmusic.setText("1");
            tvvbonus.setText("0");
            // Built from the text views just set, so the inserted row is ('Guest','0001','1','0').
            db.execSQL("INSERT INTO playertbl VALUES('"+tvvplayer.getText()+"','"+tvvlevel.getText()+"','"+tvvmusic.getText()+"','"+tvvbonus.getText()+"');");
        }
        c.close();

        c = db.rawQuery("SELECT * FROM playertbl", null); //select all
        while (c.moveToNext()) {
            // Column 0 is playerno, the player name.
            playerNames.add(c.getString(0));
        }
        c.close();

        //dropdown options 'from database'
        dropdown = findViewById(R.id.userID);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,playerNames);
        dropdown.setAdapter(adapter);

        //dropdown level
        levelDropdown = findViewById(R.id.levelNo);
        String[] levels = new String[]{"Level 1","Level 2","Level 3","Level 4","Level 5"};
        ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,levels);
        levelDropdown.setAdapter(levelAdapter);
        levelDropdown.setVisibility(View.INVISIBLE); //hide the level dropdown

        // Capture our switch from layout
        swSong=findViewById(R.id.switch1);
        playerID=findViewById(R.id.editText);
        // Starts in existing-player mode, with the field locked to the selected name.
        playerID.setText(dropdown.getSelectedItem().toString());
        playerID.setEnabled(false);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                playerID.setText(dropdown.getSelectedItem().toString());
                playerID.setEnabled(false);
                // Choosing a name always returns to existing-player mode, hiding the level
                // dropdown even if newPlayer had shown it.
                levelDropdown.setVisibility(View.INVISIBLE); //hide the level dropdown
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        //Prompt music
        player = MediaPlayer.create(this,R.raw.bgmusic);
        player.setLooping(true);
        player.setVolume(100,100);
        player.start();
        tvvmusic.setText("1");
        //background music switch
        swSong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //bg music on
                    player.setLooping(true);
                    player.setVolume(100,100);
                    player.start();
                    tvvmusic.setText("1");
                } else
                {
                    //bg music off
                    if(player.isPlaying()){
                        player.pause();
                    }
                    tvvmusic.setText("0");
                }
                // The update matches on the name field's current text, so in new-player mode an
                // unsaved name matches no row and nothing changes.
                db.execSQL("UPDATE playertbl SET withmusic=? WHERE playerno=?",
                        new Object[]{tvvmusic.getText().toString(), playerID.getText().toString()});
            }
        });

    }

    @Override
    public void onPause(){
        super.onPause();
        // The check keeps pause from being called when playback is not running.
        if(player.isPlaying()){
            player.pause();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Playback restarts only if the switch is on, so muted music stays off after the activity
        // comes back.
        if(!player.isPlaying() && swSong.isChecked()){
            player.start();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Both the player and the database are used by the other methods, so they are released
        // only here.
        player.release();
        db.close();
    }

    public void bermula(View v){
        // An empty name only shows a message and starts nothing.
        if (playerID.getText().length()==0) {
            Toast.makeText(HomeScreen.this, "Sila pilih salah satu pemain.", Toast.LENGTH_LONG).show();
        }else{
            // Create a new Intent to switch screen
            final Intent i = new Intent(HomeScreen.this,MainActivity.class);

            //Check if player name and user id are same
            if(playerID.getText().toString()==dropdown.getSelectedItem().toString() && (playerID.isEnabled())) {
                Toast.makeText(HomeScreen.this, "Sila masukkan nama yang lain atau pilih dari nama di atas", Toast.LENGTH_LONG).show();
            }

            // New-player mode: a name already in playerNames is refused; otherwise the name is
            // inserted with defaults and the game starts.
            if((playerID.isEnabled())){ //if player name is editable
                if((playerNames.contains(playerID.getText().toString()))){ //does the username in index previously
                    Toast.makeText(HomeScreen.this, "Sila masukkan nama yang lain atau pilih dari nama di atas", Toast.LENGTH_LONG).show();
                }else { //add the new player
                    tvvplayer.setText(playerID.getText().toString());
                    // A new player always starts with level "0001", music "1" and bonus "0",
                    // whatever the switch shows.
                    tvvlevel.setText("0001");
                    tvvmusic.setText("1");
                    tvvbonus.setText("0");
                    // The values are passed as bound arguments, so the typed name is not placed
                    // inside the SQL text.
                    db.execSQL("INSERT INTO playertbl VALUES(?,?,?,?);",
                            new Object[]{tvvplayer.getText().toString(), tvvlevel.getText().toString(), tvvmusic.getText().toString(), tvvbonus.getText().toString()});
                    //Refreshing dropdown
                    c = db.rawQuery("SELECT * FROM playertbl", null);
                    playerNames.clear();
                    while (c.moveToNext()) {
                        playerNames.add(c.getString(0));
                    }
                    c.close();
                    // A new adapter over the refreshed list lets the spinner show the added name.
                    ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, playerNames);//Attaching data adapter to spinner
                    dropdown.setAdapter(adapterTemp);

                    Bundle bdl = new Bundle();
                    // MainActivity receives the name under "ONE" and the music flag under "TWO";
                    // the existing-player branch uses the same keys.
                    bdl.putString("ONE", playerID.getText().toString());
                    bdl.putString("TWO", tvvmusic.getText().toString());

                    i.putExtras(bdl);
                    startActivity(i);
                }
            }else { //if player select existing player name from dropdown

                // Existing-player mode: every row is scanned and the matching row's level is
                // copied into tvvlevel, so if a name appears twice the last row wins. The level is
                // not added to the bundle.
                Bundle bdl = new Bundle();
                c = db.rawQuery("SELECT * FROM playertbl", null);
                while (c.moveToNext()) {
                    if(c.getString(0).equals(playerID.getText().toString())) {
                       tvvlevel.setText(c.getString(1));
                    }
                }
                c.close();

                bdl.putString("ONE", playerID.getText().toString());
                bdl.putString("TWO", tvvmusic.getText().toString());

                i.putExtras(bdl);
                startActivity(i);
            }
        }
    }
    //begin newPlayer
    public void newPlayer(View view){
        // Toggles the mode. Entering new-player mode clears and unlocks the field and shows the
        // level dropdown; leaving it restores the selected name.
        if (!playerID.isEnabled()) {
            playerID.setText("");
            playerID.setEnabled(true);
            levelDropdown.setVisibility(View.VISIBLE);
        }else{
            playerID.setText(dropdown.getSelectedItem().toString());
            playerID.setEnabled(false);
            levelDropdown.setVisibility(View.INVISIBLE);
        }
    }//end newPlayer

    public void deletePlayer(View view){
        // This removes every row with the selected name, including duplicates.
        db.delete("playertbl", "playerno=?",new String[]{dropdown.getSelectedItem().toString()});
        //Refreshing dropdown
        c = db.rawQuery("SELECT * FROM playertbl", null);
        // If the table is now empty, Guest is added again so the spinner still has an item to
        // select.
        if(c.getCount()==0) {
            tvvplayer.setText("Guest");
            tvvlevel.setText("0001");
            tvvmusic.setText("1");
            tvvbonus.setText("0");
            db.execSQL("INSERT INTO playertbl VALUES('"+tvvplayer.getText()+"','"+tvvlevel.getText()+"','"+tvvmusic.getText()+"','"+tvvbonus.getText()+"');");
            Toast.makeText(HomeScreen.this,"pemain 'Guest' ditambah.", Toast.LENGTH_LONG).show();
        }
        c.close();
        playerNames.clear();
        // The table is read again after any Guest insert, so the list matches the rows now stored.
        c = db.rawQuery("SELECT * FROM playertbl", null); //select all
        while (c.moveToNext()) {
            playerNames.add(c.getString(0));
        }
        c.close();
        ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, playerNames);//Attaching data adapter to spinner
        dropdown.setAdapter(adapterTemp);
    }
}
