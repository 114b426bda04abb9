/*
 * Loads template 0 into the edit box on create, and writes the box's text back to the same slot
 * only when Save is tapped; leaving by Back keeps the stored template unchanged.
 */
package jp.dranelix.app.dynawrite;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits template 0, the text a memo is reset to. Save stores it and closes the screen.
 */
public class WDLTemplateEditActivity extends AppCompatActivity {

	private EditText templateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_edit);

		templateText = (EditText) findViewById(R.id.templateText);
		templateText.setText(TemplateStorage.loadTemplate(this, 0));

		findViewById(R.id.btn_Save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TemplateStorage.saveTemplate(WDLTemplateEditActivity.this, 0, templateText.getText().toString());
				finish();
			}
		});
	}
}
