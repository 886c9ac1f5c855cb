/*
 * Supplies static difficulty values for the game screens, mostly derived from
 * BaseGame.livelloSessione, plus a bomb counter shared by every caller.
 */
package com.selradex.games.breakball2016.activity;

public class GameManager
{
	public static float getFrequenzaAggiuntaDroid()
	{
		float ritorno;

		// FINO AL LIVELLO 10 L'INTERVALLO PARTE DA 0.6 E SCENDE DI 0.05 PER LIVELLO
		if (BaseGame.livelloSessione <= 10)
		{
			// Falls linearly to 0.1 s at level 10, so it meets the fixed 0.1 used above that level
			// without a jump; level 4 gives 0.4 s.
			ritorno = 0.6f - BaseGame.livelloSessione * 0.05f;
		}
		else
		{
			ritorno = 0.1f;
		}
		return ritorno;
	}

	public static int getValueBonusAddLinea()
	{
		return 500;
	}

	public static int getBricksToGoSessione()
	{
		return 200;
	}

	public static int getNumeroDroidSelezionabiliPerLivello()
	{
		int numero = 5;

		// Three choices up to level 5, four at levels 6 and 7, and five after that.
		if(BaseGame.livelloSessione <= 5)
		{
			numero = 3;
		}
		else if(BaseGame.livelloSessione > 5 && BaseGame.livelloSessione <= 7)
		{
			numero = 4;
		}

		return numero;
	}

	public static int getTipoLineDaAggiungere(int numLineaInStatoDiAggiunta )
	{
		int tipo = 0;

		// Every second, third or fourth line gets a bomb value, depending on the level band; above
		// level 10 the result is always 0.
		if(BaseGame.livelloSessione <= 3)
		{
			if(numLineaInStatoDiAggiunta % 2 == 0)
			{
				tipo = getBombaCorrente();
			}
			else
			{
				tipo = 0;
			}
		}
		else if(BaseGame.livelloSessione > 3 && BaseGame.livelloSessione <= 8)
		{
			if(numLineaInStatoDiAggiunta % 3 == 0)
			{
				tipo = getBombaCorrente();
			}
			else
			{
				tipo = 0;
			}
		}
		else if(BaseGame.livelloSessione > 8 && BaseGame.livelloSessione <= 10)
		{
			if(numLineaInStatoDiAggiunta % 4 == 0)
			{
				tipo = getBombaCorrente();
			}
			else
			{
				tipo = 0;
			}
		}

		return tipo;
	}

	public static int bombaCorrente = 1;

	/**
	 * Each call advances the shared counter through 2, 3, 1, 2, 3, so consecutive bomb lines
	 * rotate through the values 1 to 3.
	 */
	public static int getBombaCorrente()
	{
		if(bombaCorrente > 2)
		{
			bombaCorrente = 1;
		}
		else
		{
			bombaCorrente++;
		}

		return bombaCorrente;
	}




}
