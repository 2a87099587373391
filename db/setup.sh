#!/usr/bin/env bash
# Prepara o Firebird desta máquina (como root, Debian): instala o que falta, inicia o servidor se
# nada escuta em 3050, cria o usuário de conexao.properties e recria o banco a partir de schema.sql.
set -euo pipefail
cd "$(dirname "$0")/.."
conf=src/main/resources/conexao.properties
valor() { sed -n "s/^$1=//p" "$conf"; }
banco=$(valor banco); usuario=$(valor usuario); senha=$(valor senha); porta=$(valor porta)

faltam=""
for pacote in firebird3.0-server firebird3.0-utils xvfb xauth; do
    dpkg -s "$pacote" >/dev/null 2>&1 || faltam="$faltam $pacote"
done
if [ -n "$faltam" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $faltam
fi

escutando() { (exec 3<>"/dev/tcp/localhost/$porta") 2>/dev/null; }
if ! escutando; then
    mkdir -p /run/firebird3.0
    chown firebird:firebird /run/firebird3.0
    runuser -u firebird -- /usr/sbin/fbguard -daemon -forever
    for _ in $(seq 30); do escutando && break; sleep 1; done
fi

. /etc/firebird/3.0/SYSDBA.password
if [ -e "$banco" ]; then
    echo "DROP DATABASE;" | isql-fb -q -user "$ISC_USER" -password "$ISC_PASSWORD" "localhost/$porta:$banco" || rm -f "$banco"
fi
# Com um banco temporário do SYSDBA, cria o usuário e lhe dá o direito de criar bancos.
temp=/var/lib/firebird/3.0/data/setup_temp.fdb
rm -f "$temp"
isql-fb -q <<SQL
CREATE DATABASE 'localhost/$porta:$temp' USER '$ISC_USER' PASSWORD '$ISC_PASSWORD';
CREATE OR ALTER USER $usuario PASSWORD '$senha';
GRANT CREATE DATABASE TO USER $usuario;
COMMIT;
DROP DATABASE;
SQL
{ echo "CREATE DATABASE 'localhost/$porta:$banco' USER '$usuario' PASSWORD '$senha' DEFAULT CHARACTER SET ISO8859_1;"
  cat src/main/resources/schema.sql; } | isql-fb -q -bail
echo "Banco $banco pronto."
