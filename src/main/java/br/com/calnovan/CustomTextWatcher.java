/*
 * Sets an EditText's typeface from its content after every edit: one font while the field is empty
 * and another once it holds text. It acts only after a change, so the field keeps whatever font it
 * had until the first edit.
 */
package br.com.calnovan;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Troca a fonte do campo conforme o texto: fonteVazio com o campo vazio (a dica), fontePreenchido
 * com texto.
 */
public class CustomTextWatcher implements TextWatcher {
    private final EditText campo;
    private final Typeface fonteVazio;
    private final Typeface fontePreenchido;

    public CustomTextWatcher(EditText campo, Typeface fonteVazio, Typeface fontePreenchido) {
        this.campo = campo;
        this.fonteVazio = fonteVazio;
        this.fontePreenchido = fontePreenchido;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null or zero-length Editable counts as empty, so deleting the last character switches
        // the field back to fonteVazio.
        campo.setTypeface(s == null || s.length() == 0 ? fonteVazio : fontePreenchido);
    }
}
