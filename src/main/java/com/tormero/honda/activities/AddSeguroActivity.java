/*
 * Edits the insurance details of the active vehicle, meaning the first ClienteAuto in Realm whose
 * activo field is 1. onCreate copies that record into the form. Tapping either date field opens a
 * date picker that writes yyyy-MM-dd text into it. The save button runs check, and only if every
 * rule passes does modificar write the fields back in one transaction, set RESULT_OK and close the
 * screen. A one-second guard in onClick drops repeated save taps.
 */
package com.tormero.honda.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddSeguroActivity extends AppCompatActivity implements View.OnClickListener {
	TextView 				_auto;
	TextInputEditText 		poliza;
	TextInputEditText 		aseguradora;
	TextInputEditText 		telefono;
	TextInputEditText 		ffinal;
	TextInputEditText 		finicio;
	Button 					modificar;
	/**
	 * The date picker opens on the day, month and year read here once, when the activity object is
	 * built. mes is Calendar's 0-based month, which is the form DatePickerDialog expects.
	 */
	public final Calendar 	c 		= 	Calendar.getInstance();
	final int 				mes		=	c.get(Calendar.MONTH);
	final int 				anio	=	c.get(Calendar.YEAR);
	final int 				dia		=	c.get(Calendar.DAY_OF_MONTH);
	/**
	 * CERO pads one-digit days and months, and BARRA separates the parts of the date text that
	 * obtenerFecha builds.
	 */
	private static final String CERO = "0";
	private static final String BARRA = "-";
	/**
	 * Holds the elapsedRealtime of the last accepted save tap; starting at 0 lets the first tap
	 * through.
	 */
	private long mLastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_seguro);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		_auto 		=	findViewById(R.id.addseguro_auto_info);
		poliza 		=	findViewById(R.id.addseguro_poliza_edittext);
		aseguradora =	findViewById(R.id.addseguro_aseguradora_edittext);
		telefono 	=	findViewById(R.id.addseguro_telefono_edittext);
		ffinal 		=	findViewById(R.id.addseguro_ffecha_edittext);
		finicio 	= 	findViewById(R.id.addseguro_ifecha_edittext);
		modificar 	= 	findViewById(R.id.addseguro_save);
		finicio.	setOnClickListener(this);
		ffinal.		setOnClickListener(this);
		modificar.	setOnClickListener(this);
		// The values are copied into the views before this instance is closed at the end of
		// onCreate, so the form keeps no link to Realm objects.
		Realm realm = Realm.getDefaultInstance();
		RealmResults<ClienteAuto> result = realm.where(ClienteAuto.class)
				.equalTo("activo", 1)
				.findAll();
		// Only the first active record is shown; with none, the fields keep whatever the layout
		// gives them.
		if(result.size()>0) {
			ClienteAuto clienteAuto = result.first();
			if(clienteAuto!=null){
				_auto.setText(clienteAuto.getModelo() +" " +clienteAuto.getAnio());
				poliza.setText(clienteAuto.getPoliza());
				aseguradora.setText(clienteAuto.getNombre_seguro());
				telefono.setText(clienteAuto.getTelefono_seguro());
				ffinal.setText(clienteAuto.getFecha_fin());
				finicio.setText(clienteAuto.getFecha_inicio());

			}
		}
		realm.close();

	}

	/**
	 * Back and the toolbar Up arrow both finish without setting a result, so the caller gets
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Looks the active record up again because the Realm used in onCreate is closed. Setters on a
	 * managed Realm object must run inside a transaction, so they are wrapped in begin and commit.
	 * seguro_interno is set to 1 on every save.
	 */
	public void modificar(){
		Realm realm = Realm.getDefaultInstance();
		RealmResults<ClienteAuto> result = realm.where(ClienteAuto.class)
				.equalTo("activo", 1)
				.findAll();
		if(result.size()>0) {
			ClienteAuto clienteAuto = result.first();
			if(clienteAuto!=null) {
				realm.beginTransaction();
				clienteAuto.setPoliza(poliza.getText().toString());
				clienteAuto.setNombre_seguro(aseguradora.getText().toString());
				clienteAuto.setTelefono_seguro(telefono.getText().toString());
				clienteAuto.setFecha_fin(ffinal.getText().toString());
				clienteAuto.setFecha_inicio(finicio.getText().toString());
				clienteAuto.setSeguro_interno(1);
				realm.commitTransaction();
			}
		}
		realm.close();
		// RESULT_OK is returned even when no active record existed and nothing was written.
		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onClick(View v) {
		// Only the save control is a Button; the two other views registered with this listener are
		// the date fields, so the else branch can cast to TextInputEditText.
		if ( v instanceof Button ) {
			// A tap within 1000 ms of the last accepted one is dropped; for example, a second tap
			// 500 ms later does nothing. The timestamp is updated before check, so a tap that
			// fails validation also starts the window.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			if(check()) {
				modificar();
			}
		}else {
			obtenerFecha((TextInputEditText) v);

		}
	}

	/**
	 * Every rule runs, so each field shows its own error instead of only the first failure.
	 * Minimum lengths are 5 for the policy, 2 for the insurer, 7 for the phone and 5 for each
	 * date.
	 */
	public boolean check(){
		boolean ok		= 	true;
		if(poliza.getText().length()<5) {
			poliza.setError("Campo requerido");
			ok = false;
		}else{
			poliza.setError(null);
		}

		if(aseguradora.getText().length()<2) {
			aseguradora.setError("Campo requerido");
			ok = false;
		}else{
			aseguradora.setError(null);
		}

		if(telefono.getText().length()<7) {
			telefono.setError("Campo requerido");
			ok = false;
		}else{
			telefono.setError(null);
		}

		if(ffinal.getText().length()<5) {
			ffinal.setError("Campo requerido");
			ok = false;
		}else{
			ffinal.setError(null);
		}

		if(finicio.getText().length()<5){
			finicio.setError("Campo requerido");
			ok = false;
		}else{
			finicio.setError(null);
		}
		// The order rule parses with the same yyyy-MM-dd pattern that obtenerFecha writes. Equal
		// dates pass. If either text fails to parse, the exception is only printed and ok keeps
		// the result of the length checks.
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try{
			Date fechaInicio = formatoDelTexto.parse(finicio.getText().toString());
			Date fechaFin 	 = formatoDelTexto.parse(ffinal.getText().toString());
				if(fechaInicio.getTime() <= fechaFin.getTime())
					finicio.setError(null);
				else{
					finicio.setError("La fecha de inicio debe ser menor a la final");
					ok = false;
				}
		}catch(ParseException e){
			e.printStackTrace();
		}
		return ok;
	}

	private void obtenerFecha(final TextInputEditText textInputEditText){

		DatePickerDialog recogerFecha = new DatePickerDialog(AddSeguroActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// DatePicker months start at 0, so 1 is added; month 2 with day 5 becomes 03 and
				// 05 after padding, giving year-03-05.
				final int mesActual = month + 1;
				String diaFormateado = (day < 10)? CERO+String.valueOf(day):String.valueOf(day);
				String mesFormateado = (mesActual < 10)? CERO+String.valueOf(mesActual):String.valueOf(mesActual);
				final String fecha = year+BARRA+mesFormateado+BARRA+diaFormateado;
				textInputEditText.setText(fecha);
			}
		},anio, mes, dia);
		recogerFecha.show();
	}
}
