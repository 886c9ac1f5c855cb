package com.selradex.games.breakball2016.servicegateway.parameter;

import com.selradex.games.breakball2016.common.Costants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InsertRequestParameters {

	private String nomecognome;
	private String livello;
	private int punteggio;
	private String tipoGioco;

	public String getUrl() {
		String url = Costants.BASE_URL_INSERT + "tipo_gioco=" + encode(tipoGioco) + "&" + "nomecognome=" + encode(nomecognome) + "&" + "livello=" + encode(livello) + "&punteggio=" + punteggio;
		url = url.replace(' ', '+');
		return url;
	}

	// URL-encodes a query value; null is kept as the text "null"
	private static String encode(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	
	public InsertRequestParameters(String nomecognome, String livello, int punteggio, String tipoGioco) {
		super();
		this.nomecognome = nomecognome;
		this.livello = livello;
		this.punteggio = punteggio;
		this.tipoGioco = tipoGioco;
	}
	
	/**
	 * @return the nomecognome
	 */
	public String getNomecognome() {
		return nomecognome;
	}

	/**
	 * @param nomecognome the nomecognome to set
	 */
	public void setNomecognome(String nomecognome) {
		this.nomecognome = nomecognome;
	}

	/**
	 * @return the livello
	 */
	public String getLivello() {
		return livello;
	}
	
	public void setLivello(String livello) {
		this.livello = livello;
	}
	
	/**
	 * @return the punteggio
	 */
	public int getPunteggio() {
		return punteggio;
	}

	/**
	 * @param punteggio the punteggio to set
	 */
	public void setPunteggio(int punteggio) {
		this.punteggio = punteggio;
	}
	
	/**
	 * @return the tipoGioco
	 */
	public String getTipoGioco() {
		return tipoGioco;
	}

	/**
	 * @param tipoGioco the tipoGioco to set
	 */
	public void setTipoGioco(String tipoGioco) {
		this.tipoGioco = tipoGioco;
	}
	
	public String getCategory() {
		return livello;
	}

	public void setCategory(String category) {
		this.livello = category;
	}
}
