0;All;すべて;0;全部;全部;Tout;Todo
1;Food;食費;1;餐費;餐费;Alimentation;Comida
2;Daily goods;日用品;2;日用品;日用品;Produits du quotidien;Artículos diarios
3;Transportation;交通費;3;交通費;交通费;Transport;Transporte
4;Books & magazines;本・雑誌;4;書籍雜誌;书籍杂志;Livres et magazines;Libros y revistas
5;Phone & Internet;携帯電話・インターネット;5;手機與網路;手机与网络;Téléphone et Internet;Teléfono e Internet
6;Medical;医療費・医薬品;6;醫療;医疗;Santé;Salud
7;Social;交際費;7;交際費;交际费;Sorties;Vida social
8;Utilities;水道・電気・ガス;8;水電瓦斯;水电燃气;Charges;Servicios
9;Rent;家賃;9;房租;房租;Loyer;Alquiler
10;Insurance;保険;10;保險;保险;Assurance;Seguro
11;Clothing;衣類・ファッション;11;服飾;服饰;Vêtements;Ropa
12;Cosmetics;コスメ;12;化妝品;化妆品;Cosmétiques;Cosméticos
13;Car;自動車;13;汽車;汽车;Voiture;Coche
14;Tax;税金;14;稅金;税金;Impôts;Impuestos
15;Card payment;カード支払;15;信用卡付款;信用卡付款;Paiement par carte;Pago con tarjeta
-3;Income;収入;999;收入;收入;Revenu;Ingresos
-1;?;?;1000;?;?;?;?
