/*
 * Tracks which of 20 page slots have been loaded, plus a latch for the last page. The minimum
 * search starts at slot 1, and both searches return 0 when no slot is marked.
 */
package com.selradex.games.breakball2016.classifica;

public class PagesManager {
	
	public PagesManager()
	{
		this.caricataUltimaPagina = false;
		caricataPrimaPagina = false;
		
		for (int i = 0 ; i<pagineCaricate.length;i++)
			pagineCaricate[i]= false;
		
	}

	boolean pagineCaricate[] = new boolean[20];

			
	
	boolean caricataUltimaPagina = false;
	boolean caricataPrimaPagina = false;
	
	public  int getMinPaginaCaricata()
	{
		for (int i = 1; i<pagineCaricate.length; i++)
		{
			if (pagineCaricate[i])
				return i;
		}
		return 0;
			
	}
	
	public  int getMaxPaginaCaricata()
	{
		for (int i = pagineCaricate.length - 1; i>=0; i--)
		{
			if (pagineCaricate[i])
				return i;
		}
		return 0;
			
	}
	

	
	public void setCaricata(int idPagina, boolean isCaricata)
	{
		// An index outside 0 to 19 throws ArrayIndexOutOfBoundsException.
		pagineCaricate[idPagina] = isCaricata;
	}
	
	public boolean isCaricata(int idPagina)
	{
		return pagineCaricate[idPagina];
	}
	
	public boolean isCaricataUltimaPagina()
	{
		return caricataUltimaPagina;
	}
	
	public boolean isCaricataPrimaPagina()
	{
		return pagineCaricate[1];
	}
	
	public void setCaricataUltimaPagina(boolean caricataUltimaPaginaPar)
	{
		// Once this is true, later calls cannot set it back to false.
		if (!this.caricataUltimaPagina)
			this.caricataUltimaPagina = caricataUltimaPaginaPar;
	}

}
